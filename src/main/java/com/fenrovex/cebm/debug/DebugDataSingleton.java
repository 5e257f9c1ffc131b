/*
 * Keeps raw Bluetooth packets with their sender and arrival time in one process-wide store and
 * renders each packet as text for the debug screen. getInstance lazily creates the instance, whose
 * constructor registers field layouts for a few command names. Each BluetoothPacket is an inner
 * object, so getContent can read the enclosing instance's types map. getContent checks the 8-byte
 * header, decodes the payload fields in order using the layout for the packet's command, and
 * hex-dumps whatever it cannot decode.
 */
package com.fenrovex.cebm.debug;

import android.annotation.SuppressLint;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand;
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DebugDataSingleton {
  /**
   * Maps a PrinterCommand name to a layout of "label:kind" pairs separated by ";". The kind
   * decides how many bytes getContent reads for that field and how it prints them.
   */
  public HashMap<String, String> types = new HashMap<>();
  public List<BluetoothPacket> packets = new ArrayList<>();
  private static DebugDataSingleton instance;

  public static DebugDataSingleton getInstance() {
    if(instance == null) {
      instance = new DebugDataSingleton();
    }
    return instance;
  }

  public DebugDataSingleton() {
    // This layout takes 26 payload bytes: 6 for mac, 3 for each ver, 2 for each u16 and 1 for each
    // other field. A fully decoded packet is therefore 34 bytes including the header.
    types.put(PrinterCommand.ACCESSORY_INFO_ACK.name(), "err:err;printCnt:u16;printMode:b;battery:u8;exposure:b;autoPower:b;macAddr:mac;fw:ver;tmd:ver;maxSize:u16;usb:b;dual:b;tmdReplace:b;aspect:b;flash:b");
    types.put(PrinterCommand.SET_INFO_ACCESSORY_3.name(), "iTime:time;GPSLatRef:c;GPSLat:f;GPSLongRef:c;GPSLong:f;tz:tzOffset");
    types.put(PrinterCommand.ACCESSORY_INFO_3_ACK.name(), "iTime:time;GPSLatRef:c;GPSLat:f;GPSLongRef:c;GPSLong:f;tz:tzOffset");
  }

  public void addPackets(String sender, byte[] packets) {
    this.packets.add(new BluetoothPacket(sender, packets));
  }

  public void clear() {

    packets.clear();
  }

  public class BluetoothPacket {
    public String sender;
    public byte[] bytes;
    /**
     * Each packet builds its own formatter, used once in the constructor to stamp the arrival time
     * to the millisecond.
     */
    @SuppressLint("SimpleDateFormat") public final DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
    public String date;

    public BluetoothPacket(String sender, byte[] bytes) {
      this.sender = sender;
      this.bytes = bytes;
      date = df.format(new Date());
    }

    /**
     * Requires at least 8 bytes, with bytes 0 to 3 equal to 0x1b, 0x2a, 'C', 'A'. Byte 4 must be 1
     * when the sender is "pluto" or 0 when it is "phone". The type name must be longer than 8
     * characters. An unmatched code renders as at most 8 characters, such as "(0xffff)", so only
     * known commands with longer names pass.
     */
    @SuppressLint("DefaultLocale") private boolean isHeaderValid() {
      if (bytes.length < 8) {
        return false;
      }
      ByteBuffer byteBuffer= ByteBuffer.wrap(bytes);
      byteBuffer.getShort();
      byteBuffer.getShort();
      byte udid = byteBuffer.get();
      byteBuffer.get();
      byteBuffer.getShort();
      return bytes.length >= 8 && bytes[0] == 0x1b && bytes[1] == 0x2a && bytes[2] == 'C' && bytes[3] == 'A'
          && ((udid == 1 && sender.equals("pluto")) || (udid == 0 && sender.equals("phone")))
          && getType().length() > 8;
    }

    /**
     * Decodes the payload with the layout for its command. Decoding stops at the first field the
     * payload is too short for, and the leftover bytes are dumped instead.
     */
    @SuppressLint("DefaultLocale") @NonNull public String getContent() {
      StringBuilder sb = new StringBuilder();
      if (isHeaderValid()) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        int index = 0;
        // skip the 8-byte header
        byteBuffer.getLong();
        String type = getType();
        String s = types.get(type);
        // index counts only fully decoded bytes and is kept apart from the buffer position. If a
        // multi-byte field runs out partway, index still points at that field's first byte, so the
        // trailing dump starts there.
        index += 8;
        if(s != null) {
          String[] split = s.split(";");
          SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
          try {
          for (String aSplit : split) {
            String[] typePair = aSplit.split(":");
            // Each label is padded to 11 columns plus a space. The second lines written for time
            // and mac use the same blank padding so the value lines up under the first.
            sb.append(String.format("%-11s ", typePair[0] + ":"));
            // A kind with no matching case prints the label with no value and consumes no bytes.
            switch (typePair[1]) {
              case "ver": {
                byte major = byteBuffer.get();
                byte minor = byteBuffer.get();
                byte small = byteBuffer.get();
                sb.append(String.format("0x%02x%02x%02x (v%d.%d.%d)", major, minor, small, major, minor, small));
                index += 3;
                break;
              }
              case "c": {
                byte char1 = byteBuffer.get();
                sb.append(String.format("0x%02x (%s)", char1, (char) char1));
                index += 1;
                break;
              }
              case "b": {
                byte b = byteBuffer.get();
                sb.append(String.format("0x%02x", b));
                index += 1;
                break;
              }
              case "tzOffset": {
                short tz = byteBuffer.getShort();
                // Prints the raw value, its decimal form, and (raw - 840) / 60 as a signed number
                // zero-padded to six characters. For example, a raw 900 prints "+01.00".
                sb.append(String.format("0x%04x (%d, %+06.2f)", tz, tz, (float) (tz - 840) / 60));
                index += 2;
                break;
              }
              case "time": {
                int unix = byteBuffer.getInt();
                sb.append(String.format("0x%08x (%d)", unix, unix));
                sb.append("\n");
                sb.append(String.format("%-11s ", ""));
                // The cast to long happens before the multiply, so seconds times 1000 is computed
                // in long arithmetic.
                sb.append(String.format("%s", simpleDateFormat.format(new Date((long) unix *1000))));
                index += 4;
                break;
              }
              case "f": {
                float aFloat = byteBuffer.getFloat();
                sb.append(String.format("0x%08x (%f)", Float.floatToIntBits(aFloat), aFloat));
                index += 4;
                break;
              }
              case "err": {
                byte byte3 = byteBuffer.get();
                String println_error = "????";
                // All values are scanned, so if two errors share a code the last one wins. "????"
                // remains when none matches.
                for (PrinterError printerError : PrinterError.values()) {
                  if (byte3 == printerError.getCode()) {
                    println_error = printerError.name();
                  }
                }
                sb.append(String.format("0x%02x %s", byte3, println_error));
                index++;
                break;
              }
              case "mac": {
                byte mac1 = byteBuffer.get();
                byte mac2 = byteBuffer.get();
                byte mac3 = byteBuffer.get();
                byte mac4 = byteBuffer.get();
                byte mac5 = byteBuffer.get();
                byte mac6 = byteBuffer.get();
                sb.append(String.format("0x%02x%02x%02x%02x%02x%02x", mac1, mac2, mac3, mac4, mac5, mac6));
                sb.append("\n");
                sb.append(String.format("%-11s ", ""));
                sb.append(String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac1, mac2, mac3, mac4, mac5, mac6));
                index += 6;
                break;
              }
              case "u8": {
                byte byte3 = byteBuffer.get();
                // Masking prints the byte as unsigned, so 0xc8 shows as "0xc8 (200)".
                sb.append(String.format("0x%02x (%d)", byte3, byte3 & 0xff));
                index += 1;
                break;
              }
              case "u16": {
                short short3 = byteBuffer.getShort();
                sb.append(String.format("0x%04x (%d)", short3, short3 & 0xffff));
                index += 2;
                break;
              }
              case "u24": {
                // Reads one high byte, then a big-endian short. The bytes 01 00 02 give 0x010002,
                // which is 65538.
                int byte3 = ((byteBuffer.get() & 0xff) << 16) | (byteBuffer.getShort() & 0xffff);
                sb.append(String.format("0x%06x (%d)", byte3, byte3));
                index += 3;
                break;
              }
            }
            sb.append("\n");
          }
          } catch (BufferUnderflowException e) {
            sb.append("\n");
          }
        }
        // Trailing bytes from index onward are dumped only if at least one is nonzero, so zero
        // padding is hidden.
        boolean allSame = true;
        for(int i =index;i< bytes.length; i++) {
          allSame = allSame && bytes[i] == 0;
        }
        if(!allSame) {

          for (; index < bytes.length; index++) {
            byte aByte = bytes[index];
            sb.append("0x");
            sb.append(String.format("%02x", aByte));
            sb.append(" ");
          }
        }
      } else {
        // Without a valid header, every byte is dumped on its own line and the text is returned
        // untrimmed.
        for (byte aByte : bytes) {
          sb.append("0x");
          sb.append(String.format("%02x", aByte));
          sb.append(" ");
          sb.append("\n");
        }
        return sb.toString();
      }
      return sb.toString().trim();
    }

    @ColorInt public int getColor() {
      if (bytes.length > 0) {
        byte b = bytes[0];
        return 0;
      }
      return 0;
    }

    /**
     * Reads bytes 6 and 7 as a big-endian code and returns the name of the matching
     * PrinterCommand. For example, 0x01 0x02 gives 258, which prints as "(0x102)" when nothing
     * matches.
     */
    public String getType() {
      if (bytes.length < 8)
        return "(unknown)";
      int result = (bytes[6] & 0xff) << 8;
      result += (bytes[7] & 0xff);
      for (PrinterCommand printerCommand : PrinterCommand.values()) {
        if (result == printerCommand.getCommand()) {
          return printerCommand.name();
        }
      }
      return "(0x" + Integer.toHexString(result) + ")";
    }
  }
}
