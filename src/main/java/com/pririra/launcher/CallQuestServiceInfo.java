/*
 * Holds a service code and derives a matching service string when the code is set. Each of the
 * four known codes picks its own offset, seed and length for decodeString, which rebuilds that
 * string from one shared byte table. Any other code sets only the code and leaves the string as it
 * was, so the string is null if no known code has been set yet.
 */
package com.pririra.launcher;

public class CallQuestServiceInfo {
    public static final int CQSERVICE_CODE_IPP = 2000;

    public static final int CQSERVICE_CODE_IPE = 3000;

    public static final int CQSERVICE_CODE_VV = 4000;

    public static final int CQSERVICE_CODE_VDL_AP = 1000;

	private static final byte[] encodedStrings = {85, 51, 38, -32, 26, -5, -5, 3,
    												-32, 30, 20, -18, -20, 30, 6, -2,
    												-74, 80, 4, -81, 34, 39, -1, 10,
    												7, -35, 38, -1, -10, 20, 11, 3,
    												-19, 12, -75, 55, 26, -5, -5, 3,
    												38, -7, 10, -30, 38, -1, -10, -71,
    												49, 35, -2, -2, 4, -7, 15, -15,
    												38, -7, 10, -30, 38, -1, -10, -71,
    												38, 44, -6, 4, 4, -7, 15, -15
    												};

	/**
	 * Used only as an offset input for the IPP and VV strings.
	 */
	private static int keyOffset = 24;

	/**
	 * Builds a string of extraLength + 12 characters. The first character is 86 - seed * 13, and
	 * each next character is the table byte plus the previous one minus one.
	 */
	private static String decodeString(int offset, int seed, int extraLength) {
        int value = 86 - seed * 13;
        // The index is raised before every read, so the first byte read is at 56 - offset. Offset
        // must stay small enough that every read lands inside the 72-byte table.
        int index = 55 - offset;
        byte[] data = encodedStrings;
        int length = extraLength + 12;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = value + index - 1;
        } else {
            pos = 0;
        }
        while (true) {
            ++index;
            decoded[pos] = ((byte) value);
            if (pos == last) {
                // With a high byte of zero, each byte becomes one character from 0 to 255.
                return new String(decoded, 0);
            }

            ++pos;
            value = data[index] + value - 1;
        }
    }
	
    private int serviceCode;
    private String serviceString;

    /**
     * @return the serviceCode
     */
    public int getServiceCode() {
        return serviceCode;
    }

    /**
     * @return the serviceString
     */
    public String getServiceString() {
        return serviceString;
    }

    /**
     * @param serviceCode the serviceCode to set
     */
    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;

        // Only these four codes change serviceString. A default code leaves the string from an
        // earlier call in place.
        switch (serviceCode) {
            case CQSERVICE_CODE_IPP: {
                // keyOffset & 116 is 24 & 116, which is 16, so the walk starts at index 39 and
                // first reads byte 40.
                this.serviceString = CallQuestServiceInfo.decodeString(keyOffset & 116, -(encodedStrings[22]), -(encodedStrings[5])).intern();
                break;
            }
            case CQSERVICE_CODE_IPE: {
                this.serviceString = CallQuestServiceInfo.decodeString(1 + encodedStrings[22], -(encodedStrings[22]), -(encodedStrings[5])).intern();
                break;
            }
            case CQSERVICE_CODE_VDL_AP: {
                this.serviceString = CallQuestServiceInfo.decodeString(1 + encodedStrings[1], 1 + encodedStrings[22], 14 | encodedStrings[22] + 1).intern();
                break;
            }
            case CQSERVICE_CODE_VV: {
                // 3 + keyOffset is 27, so the walk first reads byte 29.
                this.serviceString = CallQuestServiceInfo.decodeString(3 + keyOffset, 1 + encodedStrings[22], 1 + encodedStrings[22]).intern();
                break;
            }
            default: {
                break;
            }
        }


    }
}
