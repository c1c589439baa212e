package gen;

import java.io.IOException;

/** Resources of the enemies, guards and the items they and the blocks drop. */
class Actors {
    /** Enemy role names; ENEMIES[i] moves by MonsterBrain behaviour i+1 (Role.stepSize). */
    static final String[] ENEMIES = {"mon01", "mon02", "mon03", "mon04", "mon05", "mon06",
            "mon07", "mon08", "mon09", "mon17", "man_202"};
    /** Guard role names (GameScreen places these as guards, with a health gauge). */
    static final String[] GUARDS = {"mon10", "mon11", "mon12", "mon13", "mon14", "mon15", "mon16"};
    /** Drop item names, one for each skill RoleManager creates, in its table order. */
    static final String[] DROPS = {"item01", "item02", "item03", "item04", "item05", "item06",
            "item07", "item08", "item09", "item10", "item11", "item12", "item16"};

    static void write() throws IOException {
    }
}
