package gen;

import java.io.IOException;

/** Resources of the splash, title, menus, stories and level select. */
class Screens {
    static void write() throws IOException {
    }
}
