/*
 * Saves and loads a list of typed values as one record in a MIDP record store. Values are queued
 * in pairs with their type codes. save writes them in queue order into record 1, and load reads
 * record 1 back into a separate list using the same type codes. The codes queued before a load
 * must therefore match the layout that was saved. Loaded results are read by position with getByte
 * and getShort.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

 public final class RmsStore {

    // Values queued for saving (Boolean, Byte, Char, String, Short, Int, Long, Float, Double)
    private Vector values;
    // Values read by the last load (see values)
    private Vector loadedValues;
    // Type codes of the queued values (see values)
    private Vector typeCodes;

    public RmsStore() {
        this.values = new Vector();
        this.loadedValues = new Vector();
        this.typeCodes = new Vector();
    }

    /**
     * Empties the queue and its type codes but keeps loadedValues, so earlier results stay
     * readable until the next load.
     */
    public final void clear() {
        this.values.removeAllElements();
        this.typeCodes.removeAllElements();
    }

    /**
     * Each add appends a value and its type code together, and the order of adds is the byte order
     * of the record. Byte is code 1 and takes one byte.
     */
    public final void addByte(byte b) {
        this.values.addElement(new Byte(b));
        this.typeCodes.addElement(new Byte((byte)1));
    }

    /**
     * Short is code 5 and takes two bytes, big-endian.
     */
    public final void addShort(short value) {
        this.values.addElement(new Short(value));
        this.typeCodes.addElement(new Byte((byte)5));
    }

    /**
     * Returns the loaded value at idx. It must have been loaded as a byte, or the cast throws
     * ClassCastException.
     */
    public final byte getByte(int idx) {
        return ((Byte) this.loadedValues.elementAt(idx)).byteValue();
    }

    public final short getShort(int index) {
        return ((Short) this.loadedValues.elementAt(index)).shortValue();
    }

    /**
     * Opens or creates the named store. Names over 32 characters, the MIDP limit, give null. An
     * open failure is logged and also gives null, which makes the next call in load or save throw
     * into its catch.
     */
    private static RecordStore openStore(String s) {
        RecordStore recordStore = null;
        if (s.length() > 32) {
            return null;
        } else {
            try {
                recordStore = RecordStore.openRecordStore(s, true);
            } catch (Exception exception) {
                System.err.println("Open RMS error !");
            }

            return recordStore;
        }
    }

    /**
     * True only if a store with exactly this name exists. With no stores at all, listRecordStores
     * returns null, and the resulting exception is caught and reported as false.
     */
    public static boolean exists(String subject) {
        try {
            String[] storeNames = RecordStore.listRecordStores();
            if (subject == null) {
                return false;
            }

            for (int i = 0; i < storeNames.length; i++) {
                if (storeNames[i].equals(subject)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the named store. The result reflects only the name-length check, and delete errors
     * are logged.
     */
    public static boolean deleteStore(String subject) {
        if (subject.length() > 32) {
            return false;
        } else {
            try {
                RecordStore.deleteRecordStore(subject);
            } catch (Exception e) {
                System.err.println("-------delete Record Store error");
            }

            return true;
        }
    }

    /**
     * Reads record 1 of the store into loadedValues, one value per queued type code. It fails with
     * no type codes queued, with an empty or missing record, or on a read error. loadedValues is
     * cleared first, so a failed read can leave it partly filled.
     */
    public final boolean load(String storeNameParam, int recordId) {

        if (this.typeCodes != null) {
            if (this.typeCodes.size() != 0) {
                DataInputStream dataStateStream;
                ByteArrayInputStream byteDataStateStream;
                RecordStore stateDataStore = null;
                try {
                    this.loadedValues.removeAllElements();
                    stateDataStore = openStore(storeNameParam);
                    byte[] recordStoredData;
                    // getRecord returns null for a record holding no data, while a missing record
                    // throws and is handled by the catch.
                    if ((recordStoredData = stateDataStore.getRecord(1)) == null) {
                        stateDataStore.closeRecordStore();
                        return false;
                    } else {
                        byteDataStateStream = new ByteArrayInputStream(recordStoredData);
                        dataStateStream = new DataInputStream(byteDataStateStream);

                        for (int idx = 0; idx < this.typeCodes.size(); ++idx) {
                            // Codes 3 and 4 both read a length-prefixed UTF string; an unknown
                            // code reads nothing.
                            switch (((Byte) this.typeCodes.elementAt(idx)).byteValue()) {
                                case 0:
                                    this.loadedValues.addElement(new Boolean(dataStateStream.readBoolean()));
                                    break;
                                case 1:
                                    this.loadedValues.addElement(new Byte(dataStateStream.readByte()));
                                    break;
                                case 2:
                                    this.loadedValues.addElement(new Character(dataStateStream.readChar()));
                                    break;
                                case 3:
                                    this.loadedValues.addElement(dataStateStream.readUTF());
                                    break;
                                case 4:
                                    this.loadedValues.addElement(dataStateStream.readUTF());
                                    break;
                                case 5:
                                    this.loadedValues.addElement(new Short(dataStateStream.readShort()));
                                    break;
                                case 6:
                                    this.loadedValues.addElement(new Integer(dataStateStream.readInt()));
                                    break;
                                case 7:
                                    this.loadedValues.addElement(new Long(dataStateStream.readLong()));
                                    break;
                                case 8:
                                    this.loadedValues.addElement(new Float(dataStateStream.readFloat()));
                                    break;
                                case 9:
                                    this.loadedValues.addElement(new Double(dataStateStream.readDouble()));
                            }
                        }

                        dataStateStream.close();
                        byteDataStateStream.close();
                        stateDataStore.closeRecordStore();
                        return true;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    System.err.println("Load RMS error ! ");
                    // The store opened above is closed again, so it can later be deleted.
                    if (stateDataStore != null) {
                        try {
                            stateDataStore.closeRecordStore();
                        } catch (Exception closeException) {
                        }
                    }
                    return false;
                }
            }
        }

        System.out.println("Loading RMS Failed !!");
        return false;
    }

    /**
     * Writes the queued values into record 1. It needs at least one value and as many values as
     * type codes. With checkCount true, the store must already hold a record, so only a save with
     * checkCount false can create it.
     */
    public final boolean save(final String s, final int recordId, final boolean checkCount) {
        if (this.typeCodes != null) {
            if (this.typeCodes.size() != 0) {
                if (this.values != null && this.values.size() != 0 && this.values.size() == this.typeCodes.size()) {
                    RecordStore openStore = null;
                    try {
                        openStore = openStore(s);
                        if (checkCount && 1 > openStore.getNumRecords()) {
                            System.out.println("RMS record No error !");
                            openStore.closeRecordStore();
                            return false;
                        }
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                        // The casts unbox the stored wrapper. A value whose wrapper does not match
                        // its code throws ClassCastException, and the save fails in the catch.
                        for (int i = 0; i < this.typeCodes.size(); ++i) {
                            switch (((Byte)this.typeCodes.elementAt(i)).byteValue()) {
                                case 0: {
                                    dataOutputStream.writeBoolean((boolean)this.values.elementAt(i));
                                    continue;
                                }
                                case 1: {
                                    dataOutputStream.writeByte(((Byte)this.values.elementAt(i)).byteValue());
                                    continue;
                                }
                                case 2: {
                                    dataOutputStream.writeChar(((Character)this.values.elementAt(i)).charValue());
                                    continue;
                                }
                                case 3: {
                                    dataOutputStream.writeChars((String)this.values.elementAt(i));
                                    continue;
                                }
                                case 4: {
                                    dataOutputStream.writeUTF((String)this.values.elementAt(i));
                                    continue;
                                }
                                case 5: {
                                    dataOutputStream.writeShort(((Short)this.values.elementAt(i)).shortValue());
                                    continue;
                                }
                                case 6: {
                                    dataOutputStream.writeInt((int)this.values.elementAt(i));
                                    continue;
                                }
                                case 7: {
                                    dataOutputStream.writeLong((long)this.values.elementAt(i));
                                    continue;
                                }
                                case 8: {
                                    dataOutputStream.writeFloat((float)this.values.elementAt(i));
                                    continue;
                                }
                                case 9: {
                                    dataOutputStream.writeDouble((double)this.values.elementAt(i));
                                    continue;
                                }
                            }
                        }
                        final byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // A new store gets ID 1 from its first addRecord, so both branches write
                        // the record that load reads.
                        if (openStore.getNumRecords() <= 0) {
                            openStore.addRecord(byteArray, 0, byteArray.length);
                        } else {
                            openStore.setRecord(1, byteArray, 0, byteArray.length);
                        }
                        dataOutputStream.close();
                        byteArrayOutputStream.close();
                        openStore.closeRecordStore();
                        return true;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        System.err.println("Store error ! ");
                        // The store opened above is closed again, so it can later be deleted.
                        if (openStore != null) {
                            try {
                                openStore.closeRecordStore();
                            } catch (Exception closeException) {
                            }
                        }
                        return false;
                    }
                }
            }
        }
        System.out.println("Loading RMS Failed !!");
        return false;
    }
}
