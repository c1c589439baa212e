/*
 * Reads one animation frame from a stream: how long it shows, which image frame it uses, and a
 * list of event records built by type code. AnimatedTile reads frames one after another from the
 * same stream, so each record constructor must consume exactly its own bytes for the next frame to
 * start in the right place.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Frame {

    /**
     * Image frame number, which AnimatedTile passes to Sprite.setFrame when drawing.
     */
    public byte frameIndex = 0;

    /**
     * Extra updates the frame stays on in AnimatedTile.update; 0 shows it for one update.
     */
    public byte frameDuration = 0;

    /**
     * Event records in file order. The field is null when the frame has no events, so readers must
     * check for null.
     */
    public Vector events;

    public Frame(DataInputStream dataInputStream) {
        readFrom(dataInputStream, this);
    }

    /**
     * Layout: duration byte, frame byte, event count byte, then for each event a short type code
     * followed by that record's own payload.
     */
    private static void readFrom(DataInputStream dataInputStream, Frame targetFrame) {
        try {
            targetFrame.frameDuration = dataInputStream.readByte();
            targetFrame.frameIndex = dataInputStream.readByte();
            // The count is a signed byte, so 0 or a negative value gives no events and leaves
            // events null.
            byte eventCount = dataInputStream.readByte();
            if (eventCount > 0) {
                targetFrame.events = new Vector();
                for (int it = 0; it < eventCount; it++) {
                    short eventIdx = dataInputStream.readShort();
                    // Codes 3, 14, 24 and 25 create records without touching the stream, and the
                    // constructors for 8 and 22 read nothing either. A code outside 1 to 25 adds
                    // nothing and reads no payload, so the stream must hold only these codes.
                    switch (eventIdx) {
                        case 1:
                            targetFrame.events.addElement(new PaddingRecord(dataInputStream));
                            break;
                        case 2:
                            targetFrame.events.addElement(new ByteParam(dataInputStream));
                            break;
                        case 3:
                            targetFrame.events.addElement(new FinishRecord());
                            break;
                        case 4:
                            targetFrame.events.addElement(new ShortValue(dataInputStream));
                            break;
                        case 5:
                            targetFrame.events.addElement(new HitMaskRecord(dataInputStream));
                            break;
                        case 6:
                            targetFrame.events.addElement(new BoxSizeRecord(dataInputStream));
                            break;
                        case 7:
                            targetFrame.events.addElement(new ModeRecord(dataInputStream));
                            break;
                        case 8:
                            targetFrame.events.addElement(new RespawnRecord(dataInputStream));
                            break;
                        case 9:
                            targetFrame.events.addElement(new GuardRecord(dataInputStream));
                            break;
                        case 10:
                            targetFrame.events.addElement(new ActionRecord(dataInputStream));
                            break;
                        case 11:
                            targetFrame.events.addElement(new BoolFlag(dataInputStream));
                            break;
                        case 12:
                            targetFrame.events.addElement(new ByteTriple(dataInputStream));
                            break;
                        case 13:
                            targetFrame.events.addElement(new ToggleFlag(dataInputStream));
                            break;
                        case 14:
                            targetFrame.events.addElement(new ResetRecord());
                            break;
                        case 15:
                            targetFrame.events.addElement(new FlagRecord(dataInputStream));
                            break;
                        case 16:
                            targetFrame.events.addElement(new EmptyRecord(dataInputStream));
                            break;
                        case 17:
                            targetFrame.events.addElement(new TimeoutRecord(dataInputStream));
                            break;
                        case 18:
                            targetFrame.events.addElement(new ByteValue(dataInputStream));
                            break;
                        case 19:
                            targetFrame.events.addElement(new EnemyRecord(dataInputStream));
                            break;
                        case 20:
                            targetFrame.events.addElement(new WordValue(dataInputStream));
                            break;
                        case 21:
                            targetFrame.events.addElement(new SkillRecord(dataInputStream));
                            break;
                        case 22:
                            targetFrame.events.addElement(new MaskToggleRecord(dataInputStream));
                            break;
                        case 23:
                            targetFrame.events.addElement(new ItemRecord(dataInputStream));
                            break;
                        case 24:
                            targetFrame.events.addElement(new TeleportRecord());
                            break;
                        case 25:
                            targetFrame.events.addElement(new ExplodeRecord());
                            break;
                    }
                }
            }
        } catch (IOException ioe) {
            // A read error is printed and leaves the frame holding only the fields read before it.
            ioe.printStackTrace();
        }
    }
}
