/*
 * Holds a message's default instance, an info string and its object table. The constructor decodes
 * the leading value of info into flags. Bit 0 of flags selects syntax 1, and bit 1 marks proto2.
 */
package measurement.flags;

import com.google.protobuf.MessageLite;

public final class RawMessageInfo implements MessageInfo {
    public final MessageLite defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public RawMessageInfo(MessageLite defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        // Stores the string as passed; the copies made below only feed the decoding.
        this.info = info;
        this.objects = objects;
        int firstChar;
        try {
            firstChar = info.charAt(0);
        } catch (StringIndexOutOfBoundsException e) {
            // Retry on fresh copies of the string before giving up.
            char[] chars = info.toCharArray();
            info = new String(chars);

            try {
                firstChar = info.charAt(0);
            } catch (StringIndexOutOfBoundsException retryException) {
                try {
                    char[] copy = new char[info.length()];
                    info.getChars(0, info.length(), copy, 0);
                    info = new String(copy);
                    firstChar = info.charAt(0);
                } catch (StringIndexOutOfBoundsException failure) {
                    // Reached when info is empty, for example "" gives "Failed parsing '' with
                    // charArray.length of 0".
                    throw new IllegalStateException(String.format("Failed parsing '%s' with charArray.length of %d", info, Integer.valueOf(chars.length)), failure);
                } catch (ArrayIndexOutOfBoundsException failure) {
                    throw new IllegalStateException(String.format("Failed parsing '%s' with charArray.length of %d", info, Integer.valueOf(chars.length)), failure);
                }


            }
        }

        if (firstChar < '\ud800') {
            this.flags = firstChar;
        } else {
            // Values from 0xD800 up continue in the following chars, 13 bits per char.
            int result = firstChar & 8191;
            int shift = 13;
            int index = 1;

            int next;
            while ((next = info.charAt(index++)) >= '\ud800') {
                result |= (next & 8191) << shift;
                shift += 13;
            }

            this.flags = next << shift | result;
        }
    }

    @Override
    public final boolean isProto2() {
        // For example, flags 2 makes this true, while flags 1 or 0 makes it false.
        return (this.flags & 2) == 2;
    }

    @Override
    public final MessageLite getDefaultInstance() {
        return this.defaultInstance;
    }

    @Override
    public final int getSyntax() {
        // Returns only 1 or 2: flags 1 gives 1, and flags 2 or 0 gives 2.
        return (this.flags & 1) == 1 ? 1 : 2;
    }


}
