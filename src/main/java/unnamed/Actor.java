/*
 * Abstract base for effects applied to a Role. Subclasses start, update, paint, stop and kill
 * against the Role passed in, and report whether they are active, done or carry a named state. The
 * fields hold the shared sprite, animation, countdown life and status flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public abstract class Actor {

public Sprite sprite;
public SpriteSheet effect; // 動畫
public short timer = 0; // 動畫計數
public short offset[] = new short[2];
	// 顯示座標與角色定位之偏移[X,Y]
public boolean visible = true; // 是否正在顯示
/** 是否處於作動狀態 */
public boolean active = false;
/** 是否已被終止 */
public boolean dead = false;
public short life = 0; // 剩餘時間
public byte priority = 0;
public String[] states; // 狀態名稱

public abstract boolean isActive();

public abstract void start(Role role);

public abstract void update(Role player);

public abstract void paint(Graphics g, int x, int y);

public abstract boolean hasState(String stateName);

public abstract void stop(Role player);

public abstract boolean isDone();

public abstract void kill(Role player);

}
