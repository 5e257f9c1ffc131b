package com.fenrovex.cebm.miniprint.android.us.printer.model;

import java.nio.ByteBuffer;

/**
 * Packet of the legacy printers (product codes 0x00-0x11), 34 bytes, big-endian:
 * 0-3 0x1B 0x2A 'C' 'A', 4 sender (0 phone, 1 printer), 5 product code (printer side),
 * 6-7 command ({@link PrinterCommand}), 8-33 payload; a response's payload[0] is its status.
 * A bulk packet (firmware data) is longer: bytes 8-9 hold the chunk length, the chunk follows at 10.
 */
public class Packet {

    public static final int PACKET_SIZE = 34;
    private static final byte[] START_CODE = {0x1B, 0x2A, 'C', 'A'};
    private static final byte SENDER_PHONE = 0;
    private static final int PAYLOAD_POSITION = 8;
    private static final int BULK_PAYLOAD_POSITION = 10;

    private final byte[] bytes;

    /** A request: header filled, payload zero. */
    public Packet(int command) {
        this(command, PACKET_SIZE);
    }

    /** A request of packetSize bytes (bulk transfer). */
    public Packet(int command, int packetSize) {
        bytes = new byte[packetSize];
        ByteBuffer.wrap(bytes).put(START_CODE).put(SENDER_PHONE).put((byte) 0).putShort((short) command);
    }

    /** A received packet: its first 34 bytes. */
    public Packet(byte[] data) {
        bytes = new byte[PACKET_SIZE];
        System.arraycopy(data, 0, bytes, 0, Math.min(data.length, PACKET_SIZE));
    }

    /** The packet itself, not a copy: callers fill payload bytes in place. */
    public byte[] getBytes() {
        return bytes;
    }

    public int getCommand() {
        return ((bytes[6] & 0xff) << 8) | (bytes[7] & 0xff);
    }

    public byte[] getPayload() {
        byte[] payload = new byte[bytes.length - PAYLOAD_POSITION];
        System.arraycopy(bytes, PAYLOAD_POSITION, payload, 0, payload.length);
        return payload;
    }

    public void setPayload(byte[] payload) {
        System.arraycopy(payload, 0, bytes, PAYLOAD_POSITION, payload.length);
    }

    public byte[] getBulkPayload() {
        byte[] payload = new byte[bytes.length - BULK_PAYLOAD_POSITION];
        System.arraycopy(bytes, BULK_PAYLOAD_POSITION, payload, 0, payload.length);
        return payload;
    }

    public void setBulkPayload(byte[] payload) {
        System.arraycopy(payload, 0, bytes, BULK_PAYLOAD_POSITION, payload.length);
    }
}
