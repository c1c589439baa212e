/*
 * Loads a SpriteSheet from /newsprite/, named by the constructor argument, and advances its
 * animation on each update. The no-argument constructor, or a load failure that is only printed,
 * leaves sprite null.
 */
package unnamed;

import java.io.DataInputStream;

public final class EffectObject {

private String effectName;

public SpriteSheet sprite = null;
public boolean visible = true;
public short dx = 0, dy = 0;
public short frame = 0;


public EffectObject(){
}
/**
* @param resEffect resource effect name
*/
public EffectObject(String resEffect){
	new Box();
	new Box();
	try{
			effectName = resEffect;
			System.out.println(new StringBuffer("load Effc @EffObj > EffObj > ") .append(this.effectName).toString());
			String path = "/newsprite/";
			DataInputStream is = new DataInputStream(getClass().getResourceAsStream(new StringBuffer(path).append(this.effectName).toString()));
			sprite = new SpriteSheet(is, path, false);
			is.close();
	} catch (Exception e){
		e.printStackTrace();
	}
}

public final void update(long time) {
	// Needs a loaded sprite: with sprite still null this call throws a NullPointerException.
	this.sprite.update(time);
}

}
