/*
 * Builds a role from a data resource. readRole parses the name, box sizes, level, attack box and
 * seven action lists, then swaps each frame-set name in those lists for its Frame array. The
 * constructor then loads the role's graphics and selects the first entry of the default action
 * list. setFrames switches currentFrames and restarts the frame index.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class RoleData {
public String roleName;

public SpriteSet map = null;
/** The role sprite. */public SpriteSheet sprite = null;
private Box attackBox, bodyBox;
public boolean enabled = true;
public boolean paused = false;
private byte action = 0;
public short posX = 0;
public short posY = 0;
private byte level = 1;
private byte maxLevel = 1;
/** The frame position in the current frames. */public short frame = 0;
/** The current Frame array. */public Frame[] currentFrames;
/**
 * List 0 of the seven parsed lists; selectDefault picks its frame arrays by index.
 */
private Vector actionTable; // Frame arrays
public Vector idleActions; // Frame arrays
public Vector walkActions; // Frame arrays
public Vector jumpActions; // Frame arrays
public Vector hurtActions; // Frame arrays
public Vector attackActions; // Frame arrays


public Vector specialActions; // Frame arrays


public RoleData() {
	super();
}
/**
* Read role data and set actions.
*
* @param resRole resource path of the role sprite
* @param rolePath resource of the role data
*/
public RoleData(String resRole, String rolePath){
	// Both boxes must exist before readRole writes their sizes into them.
	bodyBox = new Box();
	attackBox = new Box();
	try {
		DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(rolePath));
		RoleData.readRole(dis, this);
		dis.close();

		String path = "/newsprite/";
		// Only accore_001 loads a single SpriteSheet from resRole; every other role loads a SpriteSet
		// named after the role from /newsprite/, sized 240 by 273.
		if(this.roleName.equals("accore_001")){
			dis = new DataInputStream(getClass().getResourceAsStream(new StringBuffer(resRole).append(this.roleName).toString()));
			this.sprite = new SpriteSheet(dis, resRole, false);
			this.sprite.setSequence(0);
			dis.close();
		} else {
			System.out.println(new StringBuffer(this.roleName).append(" , ").append(path).append(" , ").append(240).append(" , ").append(273).toString());
			map = SpriteSet.create(new StringBuffer(this.roleName).append(".map").toString(), path, 240, 273);
		}

		// Selects entry 0 of actionTable, which does nothing if that list is empty or unset.
		this.selectDefault(0, false);
	} catch (Exception e){
		e.printStackTrace();
	}
}

/**
 * Any read error is printed and stops parsing, so fields after that point keep their defaults and
 * the action lists stay null.
 */
private static void readRole(DataInputStream is, RoleData ro) {
	try {
		ro.roleName = is.readUTF();
		System.out.println(new StringBuffer("load Role @RoleObj > readRoleObj >  ").append(ro.roleName).toString());
		
		is.readByte();
		is.readByte();
		ro.bodyBox.width = is.readShort();
		ro.bodyBox.height = is.readShort();

		is.readByte();
		is.readByte();
		is.readByte();
		is.readByte();
		is.readByte();
		is.readByte();
		is.readByte();
		
		ro.level = is.readByte();
		ro.maxLevel = is.readByte();
		// Level 0 or below becomes 1. Level 5 with maxLevel 3 becomes 3, but level 3 with maxLevel
		// 2 stays 3, because the cap applies only from level 4.
		if(ro.level <= 0)
			ro.level = 1;
		else if(ro.level >= 4 && ro.level > ro.maxLevel)
			ro.level = ro.maxLevel;

		is.readByte();
		is.readByte();
		is.readByte();
		
		is.readShort();
		is.readShort();
		is.readShort();

		// attack range
		ro.attackBox.x = is.readShort();
		ro.attackBox.y = is.readShort();
		ro.attackBox.width = is.readShort();
		ro.attackBox.height = is.readShort();

		// action table
		Vector [] action = new Vector[7];
		// Each list count is a signed byte; zero or a negative value gives an empty list.
		for(int i = 0; i < action.length; i++){
			byte size = is.readByte();
			action[i] = new Vector();
			if(size > 0){
				for(int j = 0; j < size; j++)
					// frame set name
					action[i].addElement(is.readUTF());
			}
		}

		// named frame sets, replacing their names in the action table
		byte size = is.readByte();
		// A negative count throws here, and the throw is caught below with every action list left
		// unset.
		String[] flag = new String[size];
		for(int i = 0; i < size; i++){
			flag[i] = is.readUTF();
			Frame[] frame = new Frame[is.readShort()];
			for(int j = 0; j < frame.length; j++)
				frame[j] = new Frame(is);

			// Every list entry equal to this name is replaced in place by the same Frame array:
			// inserting at k pushes the name to k+1, which is then removed.
			for(int j = 0; j < action.length; j++){
				for(int k = 0; k < action[j].size(); k++){
					if(!(action[j].elementAt(k) instanceof String))
						continue;
					if(flag[i].equals((String)action[j].elementAt(k))){
						action[j].insertElementAt(frame, k);
						action[j].removeElementAt(k + 1);
					}
				}
			}
		}
		// Any name that no frame set matched is still a String here and is only printed.
		for(int i = 0; i < action.length; i++){
			for(int j = 0; j < action[i].size(); j++){
				if(action[i].elementAt(j) instanceof String)
					System.out.println(new StringBuffer("某些動作未被對應!! ").append((String)action[i].elementAt(j)).toString());
			}
		}

		ro.actionTable = action[0];
		ro.idleActions = action[1];
		ro.walkActions = action[2];
		ro.jumpActions = action[3];
		ro.hurtActions = action[4];
		ro.attackActions = action[5];
		ro.specialActions = action[6];

	} catch (IOException e) {
		e.printStackTrace();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Both branches store the same value, so flag does not change the result.
 */
public final void setAction(int action, boolean flag) {
	try{
		if(flag) {
			this.action = (byte)action;
		} else if(this.action != (byte)action){
			this.action = (byte)action;
		}
	} catch (Exception e){
		System.out.println(new StringBuffer(this.roleName).append(" chgAct ERR!!").toString());
		e.printStackTrace();
	}
}
public final void setFrames(Vector fr, int no, boolean flag){
	// A null or empty list, or an index past the end, leaves the current frames untouched.
	if(fr != null && fr.size() > 0 && no < fr.size()){
		if(flag){
			this.currentFrames = (Frame[])fr.elementAt(no);
			this.frame = 0;
		} else {
			// Without flag, the frame index restarts only when a different Frame array is chosen;
			// reselecting the same one keeps the running position.
			if(this.currentFrames != (Frame[])fr.elementAt(no)){
				this.currentFrames = (Frame[])fr.elementAt(no);
				this.frame = 0;
			}
		}
	}
}
/**
 * Ignores both flag and this.action, and always uses the non-forcing path on actionTable.
 */
public final void selectDefault(int action, boolean flag){
	setFrames(this.actionTable, action, false);
}

}
