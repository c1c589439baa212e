/*
 * Computes the standard CRC-32 over a byte range, building the 256-entry lookup table on first
 * use.
 */
package unnamed;

final class Crc32 {

private static int crcTable[];

static int computeCrc(byte bs[], int start, int len) {
	int crc = -1;

	if(crcTable == null){
		crcTable = new int[256];
		for(int i = 0; i < 256; i++){
			int k, c = i;
			for(k = 0; k < 8; k++){
				if((c&1) == 1)
					c = 0xedb88320 ^ (c >>> 1);
				else
					c >>>= 1;
			}
			crcTable[i] = c;
		}
	}

	for (int i = start; i < (len + start); i++)
		crc = crcTable[(bs[i] ^ crc) & 0xff] ^ (crc >>> 8);

	// The register starts at all ones, and inverting it gives the final checksum.
	return ~crc;
}

}
