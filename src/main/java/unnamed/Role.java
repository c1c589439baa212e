/*
 * Holds one character's stats, position, hit areas and animation, built either from a binary
 * record plus a sprite sheet resource or by copying a template Role. Seven action lists map idle,
 * walk, jump, attack, hurt, special and dead indexes to Frame arrays. The change methods pick a
 * frame array and a sprite sequence id, kept in actionId, frameIndex and timer. applySprite pushes
 * those three into the SpriteSheet before each update or paint, and nextFrame reads them back
 * afterwards, so roles sharing one sprite keep separate animation positions. Effects are Actor
 * objects that nextFrame runs from a list.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Role {
    public String name;
    public SpriteSheet sprite;
    public SpriteSheet auxSprite;
    /**
     * Facing in which the sprite art is drawn unmirrored; paint mirrors the sprite whenever turned
     * differs from it.
     */
    private boolean defaultTurned;
    public byte state;
    public byte subState;
    public byte lives;
    public byte statusA;
    public byte statusB;
    public short hp;
    public short maxHp;
    /**
     * timer, actionId and frameIndex hold this role's own copy of the sprite's elapsed time,
     * sequence and cursor between frames.
     */
    private int timer;
    private byte actionId;
    public byte frameIndex;
    private short gravity;
    public short posX;
    public short posY;
    public short velX;
    public short velY;
    public short width;
    public short height;
    /**
     * attackGroup and frameLimit are set together by setAttackGroup, and frameLimit bounds
     * frameTick in advanceFrame.
     */
    public byte attackGroup;
    public byte nextGroup;
    public byte maxGroup;
    public byte frameTick;
    public byte frameLimit;
    public byte hitLevel;
    public byte guardLevel;
    public byte comboCount;
    public byte comboMax;
    public byte comboCap;
    public short attackRange;
    public Actor skill;
    /**
     * Active Actors, updated in nextFrame and drawn after the sprite in paint; stays null until
     * the first addSkill.
     */
    private Vector effects;
    public short actionTimer;
    public Box attackBox;
    public Frame[] frameSet;
    public Box collisionBox;
    public short life;
    public short level;
    public short exp;
    private byte skillCost;
    private byte bonusA;
    private byte bonusB;
    private byte bonusC;
    private byte bonusD;
    private byte bonusE;
    private byte bonusF;
    /**
     * Once loadRole has resolved the names, each list holds Frame arrays; the copy constructor
     * shares these same Vector objects with its template.
     */
    private Vector idleActions;
    private Vector walkActions;
    private Vector jumpActions;
    private Vector attackActions;
    private Vector hurtActions;
    private Vector specialActions;
    private Vector deadActions;
    public byte baseX;
    public byte baseY;
    /**
     * Lowered by one per nextFrame call and never goes below 0; updateLife acts only while it is
     * 0.
     */
    private byte cooldown;
    public boolean invincible;
    public byte aiMode;
    public boolean visible;
    public boolean active;
    public boolean dying;
    public boolean turned;
    public boolean finished;
    private short moveSpeed;
    public boolean hurt;
    public boolean flash;
    public byte animSpeed;
    public byte animLoop;
    public byte defaultAiMode;
    public boolean walking;
    public boolean paused;

    /**
     * Sets defaults only, so name, sprite, both boxes and the action lists stay null.
     * changeIdleAction, changeJumpAction and changeAttackAction read name, and paint reads sprite,
     * so these must be assigned first.
     */
    public Role() {
        this.sprite = null;
        this.auxSprite = null;
        this.defaultTurned = true;
        this.state = (byte) 0;
        this.subState = (byte) 0;
        this.lives = (byte) 0;
        this.statusA = (byte) 0;
        this.statusB = (byte) 0;
        this.hp = (short) 0;
        this.maxHp = (short) 0;
        this.cooldown = (byte) 0;
        this.life = (short) 0;
        this.level = (short) 1;
        this.exp = (short) 0;
        this.invincible = false;
        this.aiMode = (byte) 1;
        this.visible = true;
        this.active = true;
        this.dying = false;
        this.turned = false;
        this.finished = false;
        this.moveSpeed = (short) 0;
        this.gravity = (short) 0;
        this.posX = (short) 0;
        this.posY = (short) 0;
        this.velX = (short) 0;
        this.velY = (short) 0;
        this.width = (short) 0;
        this.height = (short) 0;
        this.attackGroup = (byte) 1;
        this.nextGroup = (byte) 0;
        this.maxGroup = (byte) 1;
        this.frameTick = (byte) 0;
        this.frameLimit = (byte) 0;
        this.hitLevel = (byte) 2;
        this.guardLevel = (byte) 2;
        this.comboCount = (byte) 1;
        this.comboMax = (byte) 1;
        this.comboCap = (byte) 0;
        this.attackRange = (short) 10;
        this.actionTimer = (short) 0;
        this.hurt = false;
        this.flash = false;
        this.animSpeed = (byte) 0;
        this.animLoop = (byte) 0;
    }

    /**
     * Reads the role record from the resource named by file, then the sprite sheet from path
     * followed by the loaded name, so loadRole has to run first. Both boxes are created before
     * loadRole because it writes into them. Any exception is printed, and the role keeps whatever
     * was set up by then.
     */
    public Role(String path, String file) {
        this.sprite = null;
        this.auxSprite = null;
        this.defaultTurned = true;
        this.state = (byte) 0;
        this.subState = (byte) 0;
        this.lives = (byte) 0;
        this.statusA = (byte) 0;
        this.statusB = (byte) 0;
        this.hp = (short) 0;
        this.maxHp = (short) 0;
        this.cooldown = (byte) 0;
        this.life = (short) 0;
        this.level = (short) 1;
        this.exp = (short) 0;
        this.invincible = false;
        this.aiMode = (byte) 1;
        this.visible = true;
        this.active = true;
        this.dying = false;
        this.turned = false;
        this.finished = false;
        this.moveSpeed = (short) 0;
        this.gravity = (short) 0;
        this.posX = (short) 0;
        this.posY = (short) 0;
        this.velX = (short) 0;
        this.velY = (short) 0;
        this.width = (short) 0;
        this.height = (short) 0;
        this.attackGroup = (byte) 1;
        this.nextGroup = (byte) 0;
        this.maxGroup = (byte) 1;
        this.frameTick = (byte) 0;
        this.frameLimit = (byte) 0;
        this.hitLevel = (byte) 2;
        this.guardLevel = (byte) 2;
        this.comboCount = (byte) 1;
        this.comboMax = (byte) 1;
        this.comboCap = (byte) 0;
        this.attackRange = (short) 10;
        this.actionTimer = (short) 0;
        this.hurt = false;
        this.flash = false;
        this.animSpeed = (byte) 0;
        this.animLoop = (byte) 0;
        this.attackBox = new Box();
        this.collisionBox = new Box();
        try {
            DataInputStream dataInputStream = new DataInputStream(this.getClass()
                    .getResourceAsStream(file));
            loadRole(dataInputStream, this);
            dataInputStream.close();

            System.out.println("path>"+path+"filename >"+file);

            dataInputStream = new DataInputStream(this.getClass()
                    .getResourceAsStream(new StringBuffer().append(path).append(this.name).toString()));
            
            this.sprite = new SpriteSheet(dataInputStream, path, false);
            dataInputStream.close();
            // Selects idle frame set 0 and its sequence id without forcing a restart.
            changeIdleAction(0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a role from a template. It starts from the defaults, copies the template's loaded
     * stats and boxes, and shares its sprite and action lists by reference, so changes to those
     * objects affect both roles. Position, velocity, state, effects and skill are not copied.
     * guardLevel and nextGroup keep their defaults, attackBox copies only width and height,
     * comboCount starts at the template's comboMax, and defaultAiMode records the template's
     * aiMode.
     */
    public Role(Role role) {
        this.sprite = null;
        this.auxSprite = null;
        this.defaultTurned = true;
        this.state = (byte) 0;
        this.subState = (byte) 0;
        this.lives = (byte) 0;
        this.statusA = (byte) 0;
        this.statusB = (byte) 0;
        this.hp = (short) 0;
        this.maxHp = (short) 0;
        this.cooldown = (byte) 0;
        this.life = (short) 0;
        this.level = (short) 1;
        this.exp = (short) 0;
        this.invincible = false;
        this.aiMode = (byte) 1;
        this.visible = true;
        this.active = true;
        this.dying = false;
        this.turned = false;
        this.finished = false;
        this.moveSpeed = (short) 0;
        this.gravity = (short) 0;
        this.posX = (short) 0;
        this.posY = (short) 0;
        this.velX = (short) 0;
        this.velY = (short) 0;
        this.width = (short) 0;
        this.height = (short) 0;
        this.attackGroup = (byte) 1;
        this.nextGroup = (byte) 0;
        this.maxGroup = (byte) 1;
        this.frameTick = (byte) 0;
        this.frameLimit = (byte) 0;
        this.hitLevel = (byte) 2;
        this.guardLevel = (byte) 2;
        this.comboCount = (byte) 1;
        this.comboMax = (byte) 1;
        this.comboCap = (byte) 0;
        this.attackRange = (short) 10;
        this.actionTimer = (short) 0;
        this.hurt = false;
        this.flash = false;
        this.animSpeed = (byte) 0;
        this.animLoop = (byte) 0;
        try {
            this.attackBox = new Box();
            this.collisionBox = new Box();
            this.defaultTurned = true;
            this.state = (byte) 0;
            this.subState = (byte) 0;
            this.attackBox.clear();
            this.collisionBox.clear();
            this.lives = (byte) 0;
            this.statusA = (byte) 0;
            this.statusB = (byte) 0;
            this.life = (short) 0;
            this.exp = (short) 0;
            this.level = (short) 1;
            this.skill = null;
            this.hp = (short) 0;
            this.maxHp = (short) 0;
            this.active = true;
            this.dying = false;
            this.turned = false;
            this.finished = false;
            this.moveSpeed = (short) 0;
            this.gravity = (short) 0;
            this.velX = (short) 0;
            this.velY = (short) 0;
            this.width = (short) 0;
            this.height = (short) 0;
            this.attackGroup = (byte) 1;
            this.maxGroup = (byte) 1;
            this.frameLimit = (byte) 0;
            this.frameTick = (byte) 0;
            this.aiMode = (byte) 1;
            this.visible = true;
            this.hitLevel = (byte) 2;
            this.comboCount = (byte) 1;
            this.comboMax = (byte) 1;
            this.comboCap = (byte) 1;
            this.actionTimer = (short) 0;
            this.timer = 0;
            this.actionId = (byte) 0;
            this.frameIndex = (byte) 0;
            this.hurt = false;
            this.name = role.name;
            this.defaultTurned = role.defaultTurned;
            this.sprite = role.sprite;
            this.attackBox.width = role.attackBox.width;
            this.attackBox.height = role.attackBox.height;
            this.collisionBox.x = role.collisionBox.x;
            this.collisionBox.y = role.collisionBox.y;
            this.collisionBox.width = role.collisionBox.width;
            this.collisionBox.height = role.collisionBox.height;
            this.baseX = role.baseX;
            this.baseY = role.baseY;
            this.statusA = role.statusA;
            this.statusB = role.statusB;
            this.hp = role.hp;
            this.maxHp = role.maxHp;
            this.moveSpeed = role.moveSpeed;
            // maxGroup is copied first, so the template's group is capped at the template's own
            // maximum.
            this.maxGroup = role.maxGroup;
            setAttackGroup(role.attackGroup);
            this.frameTick = role.frameTick;
            this.hitLevel = role.hitLevel;
            this.comboCap = role.comboCap;
            this.comboMax = role.comboMax;
            this.comboCount = role.comboMax;
            this.aiMode = role.aiMode;
            this.defaultAiMode = role.aiMode;
            this.life = role.life;
            this.level = role.level;
            this.exp = role.exp;
            this.skillCost = role.skillCost;
            this.bonusA = role.bonusA;
            this.bonusB = role.bonusB;
            this.bonusC = role.bonusC;
            this.bonusD = role.bonusD;
            this.bonusE = role.bonusE;
            this.bonusF = role.bonusF;
            this.idleActions = role.idleActions;
            this.walkActions = role.walkActions;
            this.jumpActions = role.jumpActions;
            this.attackActions = role.attackActions;
            this.hurtActions = role.hurtActions;
            this.specialActions = role.specialActions;
            this.deadActions = role.deadActions;
            changeIdleAction(0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Field order in the record is: name, two ignored bytes, attack box width and height, then
     * bytes baseX, baseY, statusA, statusB, hp, maxHp, facing, attack group, maxGroup,
     * comboCap, hitLevel and aiMode. Then come shorts life, level, exp and the collision box x,
     * y, width and height, followed by seven action lists and the frame sets. Any exception stops
     * reading, and later fields keep their earlier values.
     */
    private static void loadRole(DataInputStream inputStream, Role role) {
        try {
            role.name = inputStream.readUTF();
            System.out.println("load Role @RoleObj > readRoleObj >  " + role.name);
            // These two bytes are read only to keep the stream in step with the fields after them.
            inputStream.readByte();
            inputStream.readByte();
            role.attackBox.width = inputStream.readShort();
            role.attackBox.height = inputStream.readShort();
            role.baseX = inputStream.readByte();
            role.baseY = inputStream.readByte();
            role.statusA = inputStream.readByte();
            role.statusB = inputStream.readByte();
            // hp and maxHp are stored as single signed bytes, so the file can hold only −128 to
            // 127.
            role.hp = (short) inputStream.readByte();
            role.maxHp = (short) inputStream.readByte();
            byte turnedFlag = inputStream.readByte();
            if(turnedFlag == 0) {
                role.defaultTurned = false;
            } else {
                role.defaultTurned = true;
            }

            // The group is set once maxGroup, stored after it, has been read.
            byte group = inputStream.readByte();
            role.maxGroup = inputStream.readByte();
            role.setAttackGroup(group);
            role.comboCap = inputStream.readByte();
            role.hitLevel = inputStream.readByte();
            role.aiMode = inputStream.readByte();
            role.life = inputStream.readShort();
            role.level = inputStream.readShort();
            role.exp = inputStream.readShort();
            role.collisionBox.x = inputStream.readShort();
            role.collisionBox.y = inputStream.readShort();
            role.collisionBox.width = inputStream.readShort();
            role.collisionBox.height = inputStream.readShort();
            // The index fixes the meaning: 0 idle, 1 walk, 2 jump, 3 attack, 4 hurt, 5 special, 6
            // dead.
            Vector[] actionLists = new Vector[7];

            for(int listIndex = 0; listIndex < actionLists.length; ++listIndex) {
                // Each list is a count byte followed by that many frame set names; a count of 0 or
                // a negative byte gives an empty list.
                byte actionCount = inputStream.readByte();
                actionLists[listIndex] = new Vector();
                if(actionCount > 0) {
                    for(int actionIndex = 0; actionIndex < actionCount; ++actionIndex) {
                        actionLists[listIndex].addElement(inputStream.readUTF());
                    }
                }
            }

            // Each frame set is its name, a short frame count, and that many Frame records built
            // from the stream in turn.
            byte frameSetCount = inputStream.readByte();
            String[] frameSetNames = new String[frameSetCount];

            for(int setIndex = 0; setIndex < frameSetCount; ++setIndex) {
                frameSetNames[setIndex] = inputStream.readUTF();
                short frameCount = inputStream.readShort();
                Frame[] frames = new Frame[frameCount];

                for(int frameIndex = 0; frameIndex < frames.length; ++frameIndex) {
                    frames[frameIndex] = new Frame(inputStream);
                }

                // replace every action name that refers to this frame set with the frames themselves
                for(int listIndex = 0; listIndex < actionLists.length; ++listIndex) {
                    for(int actionIndex = 0; actionIndex < actionLists[listIndex].size(); ++actionIndex) {
                        if(actionLists[listIndex].elementAt(actionIndex) instanceof String && frameSetNames[setIndex]
                                .equals((String) actionLists[listIndex].elementAt(actionIndex))) {
                            // Inserting at actionIndex and then removing actionIndex + 1 swaps the
                            // entry in place. Example: ["walk", "stand"] with set "stand" at index
                            // 1 becomes ["walk", frames, "stand"] and then ["walk", frames]. Names
                            // that point to the same set share one Frame array.
                            actionLists[listIndex].insertElementAt(frames, actionIndex);
                            actionLists[listIndex].removeElementAt(actionIndex + 1);
                        }
                    }
                }
            }

            // Names with no matching frame set stay Strings and are only reported here.
            // selectFrames casts entries to Frame[], so such an entry must never be selected.
            for(int listIndex = 0; listIndex < actionLists.length; ++listIndex) {
                for(int actionIndex = 0; actionIndex < actionLists[listIndex].size(); ++actionIndex) {
                    if(actionLists[listIndex].elementAt(actionIndex) instanceof String) {
                        System.out.println(new StringBuffer().append("某些動作未被對應!! ")
                                .append((String) actionLists[listIndex].elementAt(actionIndex)).toString());
                    }
                }
            }

            role.idleActions = actionLists[0];
            role.walkActions = actionLists[1];
            role.jumpActions = actionLists[2];
            role.attackActions = actionLists[3];
            role.hurtActions = actionLists[4];
            role.specialActions = actionLists[5];
            role.deadActions = actionLists[6];

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The checks use the byte-cast value. 0 or less becomes 1, 1 to 3 stay as given even above
     * maxGroup, and 4 or more is capped at maxGroup. frameLimit uses the requested group: ×2 only
     * when a group of 4 or more fits under maxGroup, ×3 otherwise. Examples: group 2 gives 2 and
     * 6; group 6 with maxGroup 4 gives 4 and 18; group 5 with maxGroup 6 gives 5 and 10.
     */
    public final void setAttackGroup(int group) {
        this.attackGroup = (byte) group;
        if(this.attackGroup <= 0) {
            this.attackGroup = 1;
            this.frameLimit = (byte) (group * 3);
        } else if(this.attackGroup < 4) {
            this.frameLimit = (byte) (group * 3);
        } else if(this.attackGroup > this.maxGroup) {
            this.attackGroup = this.maxGroup;
            this.frameLimit = (byte) (group * 3);
        } else {
            this.frameLimit = (byte) (group * 2);
        }

    }

    /**
     * There are only two results: a value that is positive after the byte cast becomes maxGroup,
     * and anything else becomes 1.
     */
    public final void setNextGroup(int group) {
        this.nextGroup = (byte) group;
        if(this.nextGroup <= 0) {
            this.nextGroup = 1;
        } else {
            this.nextGroup = this.maxGroup;
        }

    }

    /**
     * frameLimit is left as it is, so a later advanceFrame still measures against it.
     */
    public final void resetState() {
        this.state = 0;
        this.frameTick = (byte) 0;
    }

    public final void setState(byte state, int limit) {
        this.state = state;
        this.frameLimit = (byte) limit;
        this.frameTick = (byte) 0;
    }

    /**
     * Adds frames to frameTick and falls back to state 0 when the limit is reached, or when the
     * step is 0, negative or smaller than attackGroup. Example with attackGroup 2 and frameLimit
     * 6, starting at tick 0: advanceFrame(2) keeps the state at tick 2, and advanceFrame(4) then
     * reaches 6 and resets. advanceFrame(1) resets at once because 1 < 2. A frameLimit of 0 makes
     * any step reset.
     */
    public final void advanceFrame(int frames) {
        this.frameTick = (byte) (this.frameTick + frames);
        if(this.frameTick >= this.frameLimit) {
            this.frameTick = (byte) 0;
            this.resetState();
        } else if(frames <= 0 || frames < this.attackGroup) {
            this.frameTick = (byte) 0;
            this.resetState();
        }
    }

    public final void setAttackX(int posX) {
        this.attackBox.setX(posX);
    }

    public final void setAttackY(int posY) {
        this.attackBox.setY(posY);
    }

    public final Box getAttackBox() {
        return this.attackBox;
    }

    /**
     * The byte cast comes before clamping to 2..6, so 300 becomes 44 and then 6, and 130 becomes
     * −126 and then 2.
     */
    public final void setHitLevel(int level) {
        this.hitLevel = (byte) level;
        if(this.hitLevel < 2) {
            this.hitLevel = 2;
        } else if(this.hitLevel > 6) {
            this.hitLevel = 6;
        }

    }

    public final void setGuardLevel(int level) {
        this.guardLevel = (byte) level;
        if(this.guardLevel < 2) {
            this.guardLevel = 2;
        } else if(this.guardLevel > 6) {
            this.guardLevel = 6;
        }

    }

    /**
     * Together with incCombo, this keeps comboCount between 0 and comboMax.
     */
    public final void decCombo() {
        --this.comboCount;
        if(this.comboCount < 0) {
            this.comboCount = 0;
        }

    }

    public final void incCombo() {
        ++this.comboCount;
        if(this.comboCount > this.comboMax) {
            this.comboCount = this.comboMax;
        }

    }

    /**
     * Raises comboMax by one, up to comboCap, then raises comboCount through incCombo. If comboCap
     * is already below comboMax, comboMax drops to comboCap and incCombo pulls comboCount down
     * with it. Example: comboCap 3, comboMax 3 and comboCount 3 leave all three at 3.
     */
    public final void incComboMax() {
        ++this.comboMax;
        if(this.comboMax > this.comboCap) {
            this.comboMax = this.comboCap;
        }

        this.incCombo();
    }

    /**
     * Without force, only a different id restarts the animation at frame 0 with timer 0, and
     * passing the current id again lets it continue. With force, even the same id restarts.
     */
    private void setAction(int action, boolean force) {
        try {
            if(force) {
                this.actionId = (byte) action;
                this.frameIndex = (byte) 0;
                this.timer = 0;
            } else if(this.actionId != (byte) action) {
                this.actionId = (byte) action;
                this.frameIndex = (byte) 0;
                this.timer = 0;
            }
        } catch (Exception e) {
            System.out.println(name + " chgAct ERR!!");
            e.printStackTrace();
        }

    }

    /**
     * Changes nothing when vec is null, empty or too short for index, so the old frameSet stays;
     * index must not be negative. actionTimer is zeroed only when reset is set or a different
     * array is picked.
     */
    private void selectFrames(Vector vec, int index, boolean reset) {
        if(!(vec == null) && vec.size() > 0 && index < vec.size()) {
            if(reset) {
                this.frameSet = (Frame[]) vec.elementAt(index);
                this.actionTimer = 0;
            } else if(this.frameSet != (Frame[]) vec.elementAt(index)) {
                this.frameSet = (Frame[]) vec.elementAt(index);
                this.actionTimer = 0;
            }
        }

    }

    /**
     * Frames come from idleActions at the given index, but the sequence id differs for man_000 and
     * man_109. There it is action plus sequenceIndex + 4 when the sprite's current sequence is 3
     * to 5, else action plus 7. Example: action 0 gives 8 with sequenceIndex 4 and 7 with
     * sequenceIndex 1.
     */
    public final void changeIdleAction(int action, boolean force) {
        selectFrames(this.idleActions, action, force);
        if(this.name.equals("man_000") || this.name.equals("man_109")) {
            if(this.sprite.sequenceIndex >= 3 & this.sprite.sequenceIndex <= 5) {
                action += this.sprite.sequenceIndex + 4;
            } else {
                action += 7;
            }
        }

        setAction(action, force);
    }

    /**
     * force is ignored, so walk frames and id change only when they differ from the current ones.
     */
    public final void changeWalkAction(int action, boolean force) {
        selectFrames(this.walkActions, action, false);
        setAction(action, false);
    }

    /**
     * Frames use the given index, and for other roles the sequence id is action + 3. For man_000
     * and man_109 it follows the sprite's current sequence: below 3 gives sequenceIndex + 3, above
     * 6 gives sequenceIndex − 4, and 3 to 6 keeps action. Example: sequenceIndex 8 gives 4. force
     * is ignored.
     */
    public final void changeJumpAction(int action, boolean force) {
        selectFrames(this.jumpActions, action, false);
        if(!this.name.equals("man_000") && !this.name.equals("man_109")) {
            action += 3;
        } else if(this.sprite.sequenceIndex < 3) {
            action = this.sprite.sequenceIndex + 3;
        } else if(this.sprite.sequenceIndex > 6) {
            action = this.sprite.sequenceIndex - 4;
        }

        setAction(action, false);
    }

    /**
     * action chooses only the frame set. The sequence id is fixed at 10 for man_000 and man_109
     * and at 7 for every other role.
     */
    public final void changeAttackAction(int action, boolean force) {
        selectFrames(this.attackActions, action, force);
        if(!this.name.equals("man_000") && !this.name.equals("man_109")) {
            setAction(7, force);
        } else {
            setAction(10, force);
        }

    }

    public final void changeHurtAction(int action, boolean force) {
        selectFrames(this.hurtActions, action, force);
        setAction(6, force);
    }

    /**
     * Frames come from index action, while the sequence id is action − 1, with 0 mapped to 6.
     * Example: action 3 selects frame set 3 and sequence 2. force is ignored.
     */
    public final void changeSpecialAction(int action, boolean force) {
        System.out.println(new StringBuffer().append("IN chgActSpecial!!").append(action).toString());
        selectFrames(this.specialActions, action, false);
        if(action != 0) {
            --action;
        } else {
            action = 6;
            System.out.println(new StringBuffer().append("IN chgActSpecial!!").append(6).toString());
        }

        setAction(action, false);
    }

    /**
     * Uses one index for both frames and sequence id; force is ignored.
     */
    public final void changeDeadAction(int action, boolean force) {
        selectFrames(this.deadActions, action, false);
        setAction(action, false);
    }

    /**
     * Loads this role's saved sequence, cursor and elapsed time into the sprite, which copies may
     * share, so each role animates from its own position.
     */
    private void applySprite() {
        this.sprite.setSequence(this.actionId);
        this.sprite.cursor = this.frameIndex;
        this.sprite.setElapsed(this.timer);
    }

    /**
     * Runs every effect, and an effect that is done gets kill; it is removed only once it reports
     * dead, otherwise it gets kill again next call. Then cooldown drops by one, and the sprite is
     * loaded with this role's state and advanced by elapsed. Its new sequence, cursor and elapsed
     * time are saved back, with actionTimer mirroring the cursor.
     */
    public final void nextFrame(long elapsed) {
        if(this.effects != null) {
            for(int i = 0; i < this.effects.size(); ++i) {
                Actor actor = (Actor) this.effects.elementAt(i);
                actor.update(this);
                if(actor.isDone()) {
                    actor.kill(this);
                    if(actor.dead) {
                        this.effects.removeElement(actor);
                        // Steps back so that the element shifted into slot i by the removal is not
                        // skipped.
                        --i;
                    }
                }
            }
        }

        --this.cooldown;
        if(this.cooldown < 0) {
            this.cooldown = (byte) 0;
        }

        // Only reported here; applySprite then dereferences the sprite, and the catch below prints
        // the resulting exception.
        if(this.sprite == null) {
            System.out.println("r_Sprite is null !");
        }

        try {
            applySprite();
            this.sprite.update(elapsed);
            this.actionId = (byte) this.sprite.sequenceIndex;
            this.frameIndex = (byte) this.sprite.cursor;
            this.timer = this.sprite.getElapsed();
            this.actionTimer = (short) this.sprite.cursor;
        } catch (Exception e) {
            System.out.println("Err @RoleObj>nextFrame!!");
            e.printStackTrace();
        }

    }

    /**
     * A pending skill is moved into effects by addSkill unless its priority has bits 1, 2 and 16
     * all set (priority & 19 == 19). Only such a skill runs here: start is called on every call
     * until the skill is done, killed and reports dead.
     */
    public final void updateSkill() {
        if(this.skill != null) {
            if((this.skill.priority & 1) == 0 | (this.skill.priority & 2) == 0 | (this.skill.priority & 16) == 0) {
                this.addSkill(this.skill);
                this.skill = null;
                return;
            }

            this.skill.start(this);
            if(this.skill.isDone()) {
                this.skill.kill(this);
                if(this.skill.dead) {
                    this.skill = null;
                }
            }
        }

    }

    /**
     * Before adding, removes every effect of the same class as newSkill and every effect whose
     * class name newSkill.hasState accepts, calling stop on each. newSkill is then started and
     * appended. The list is created on first use, when there is nothing to remove.
     */
    public final void addSkill(Actor newSkill) {
        if(this.effects != null) {
            Actor existing;
            for(int i = 0; i < this.effects.size(); ++i) {
                existing = (Actor) this.effects.elementAt(i);
                if(newSkill.getClass() == existing.getClass()) {
                    existing.stop(this);
                    this.effects.removeElement(existing);
                    // Steps back so the scan does not skip the element that moved into slot i.
                    --i;
                } else if(newSkill.hasState(existing.getClass().getName())) {
                    existing.stop(this);
                    this.effects.removeElement(existing);
                    --i;
                }
            }

            newSkill.start(this);
            this.effects.addElement(newSkill);
            return;
        }

        this.effects = new Vector();
        newSkill.start(this);
        this.effects.addElement(newSkill);
    }

    /**
     * Runs only when cooldown is 0 and then sets it to 30, so it fires at most once per 30
     * nextFrame calls. Each run lowers hp by one. At 0 or below the hurt action plays;
     * otherwise the attack action depends on state.
     */
    public final void updateLife() {
        if(this.cooldown == 0) {
            this.hp = (short) (this.hp - 1);
            // man_109 falls back to the man_000 sprite and restores the stored values
            if(this.name.equals("man_109")) {
                this.sprite = null;
                this.sprite = SpriteSheet.load("man_000", "/newsprite/");
                this.name = "man_000";
                // Adds back the hp just taken, so the switch to man_000 costs no hp on that run.
                this.hp = (short) (this.hp + 1);
                this.attackGroup = this.nextGroup;
                this.hitLevel = this.guardLevel;
                this.hurt = this.flash;
                this.invincible = false;
            }

            // Rearms the gate, which nextFrame counts back down to 0.
            this.cooldown = (byte) 30;
            // hp is tested after the man_109 restore. States 0 and 2 play attack 0, and 8 plays
            // attack 1. State 4 plays attack 2 facing unturned, and 6 plays attack 0 facing
            // turned. Any other state keeps the current action, and every change here is forced.
            if(this.hp <= (short) 0) {
                this.changeHurtAction(0, true);
            } else if(this.state != 0 && this.state != 2) {
                if(this.state == 8) {
                    this.changeAttackAction(1, true);
                } else if(this.state == 4) {
                    this.changeAttackAction(2, true);
                    this.setTurned(false);
                } else if(this.state == 6) {
                    this.changeAttackAction(0, true);
                    this.setTurned(true);
                }
            } else {
                this.changeAttackAction(0, true);
            }
        }

    }

    public final void setTurned(boolean isTurned) {
        if(this.turned != isTurned) {
            this.turned = isTurned;
        }

    }

    /**
     * Only active and visible roles are drawn (the blinks and Trans clear active, the warp door
     * clears visible). The sprite is mirrored (transform 2) when turned differs from
     * defaultTurned. State is pushed just before painting because the sprite may be shared, and
     * effects draw at the role's position after it.
     */
    public final void paint(Graphics graphics) {
        if(this.active && this.visible) {
            // Drawn only when posX lies strictly between minus the sprite's width and 240;
            // otherwise nothing is painted, effects included.
            if(this.posX > -this.sprite.getWidth() && this.posX < 240) {
                if(this.name.equals("man_203")) {
                    ;
                }

                if(this.name.equals("man_202")) {
                    ;
                }

                if(this.turned == this.defaultTurned) {
                    this.sprite.transform = 0;
                } else {
                    this.sprite.transform = 2;
                }

                this.sprite.setAnchor(this.posX, this.posY);
                applySprite();
                this.sprite.paint(graphics);
                // Effects get the role's own position as their drawing origin.
                short drawX = this.posX;
                short drawY = this.posY;
                if(this.effects != null) {
                    for(int i = 0; i < this.effects.size(); ++i) {
                        Actor actor = (Actor) this.effects.elementAt(i);
                        actor.paint(graphics, drawX, drawY);
                    }
                }

            }
        }
    }
}
