// Replacement for Firebase In-App Messaging's message file store (the library is not served): a
// message is written to its file.
package com.google.firebase.inappmessaging.internal;

import com.google.protobuf.AbstractMessageLite;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class ProtoStorageClient {
    private final File file;

    public ProtoStorageClient(File file) {
        this.file = file;
    }

    public static Object a(ProtoStorageClient client, AbstractMessageLite message) {
        try (FileOutputStream out = new FileOutputStream(client.file)) {
            message.writeTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return message;
    }
}
