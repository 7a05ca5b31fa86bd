/*
 * Helpers for protobuf lite messages: merging one message into a copy of another, and hash codes
 * for long and boolean fields.
 */
package measurement.flags;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Objects;

public final class ProtoHelper {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES;


    /**
     * Builds from destination's toBuilder(), merges source in, and returns buildPartial(), so the
     * destination object is left as it was and required fields are not checked. A source of a
     * different message class throws IllegalArgumentException.
     */
    public static Object mergeMessage(Object destination, Object source) {
        MessageLite.Builder messageLiteBuilder = ((MessageLite) destination).toBuilder();
        MessageLite other = (MessageLite) source;
        Objects.requireNonNull(messageLiteBuilder);
        GeneratedMessageLite.Builder builder = ((GeneratedMessageLite.Builder) messageLiteBuilder);
        if (builder.getDefaultInstanceForType().getClass().isInstance(other)) {
            builder.mergeFrom((GeneratedMessageLite) other);
            return builder.buildPartial();
        } else {
            throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
        }
    }

    public static int hashLong(long value) {
        // XORs the high 32 bits into the low 32, as Long.hashCode does; for example, 1L << 32
        // hashes to 1.
        return (int) (value ^ (value >>> 32));
    }

    public static int hashBoolean(boolean value) {
        // Same constants as Boolean.hashCode: 1231 for true, 1237 for false.
        return value ? 1231 : 1237;
    }

    static {
        Charset.forName("ISO-8859-1");
        EMPTY_BYTES = new byte[0];
        ByteBuffer.wrap(EMPTY_BYTES);
    }
}
