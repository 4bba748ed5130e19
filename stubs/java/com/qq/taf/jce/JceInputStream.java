// Stand-in for the JCE (TAF/TARS) serialisation library (com.qq.taf.jce), which no registry serves:
// reads JCE field heads from a byte buffer.
package com.qq.taf.jce;

import java.nio.ByteBuffer;

public class JceInputStream {

    private final ByteBuffer buffer;

    public JceInputStream(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
    }

    /**
     * Reads one field head: the low 4 bits of the first byte are the type, the high 4 bits the
     * tag; tag 15 means the tag follows in the next byte. Returns the number of bytes read.
     */
    public int readHead(HeadData headData) {
        byte b = buffer.get();
        headData.type = (byte) (b & 0x0F);
        headData.tag = (b & 0xF0) >> 4;
        if (headData.tag == 15) {
            headData.tag = buffer.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    public static class HeadData {
        public byte type;
        public int tag;
    }
}
