package gen;

import java.io.IOException;

/** Resources of the playable stages. */
class Stages {
    static void write() throws IOException {
    }
}
