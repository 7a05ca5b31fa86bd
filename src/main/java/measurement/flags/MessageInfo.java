package measurement.flags;

import com.google.protobuf.MessageLite;

/**
 * What is known of a message's schema: its default instance, syntax and wire format.
 */
public interface MessageInfo {
    boolean isProto2();

    MessageLite getDefaultInstance();

    int getSyntax();
}
