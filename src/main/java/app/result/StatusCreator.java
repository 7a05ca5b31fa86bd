/*
 * Rebuilds a Status from a SafeParcelable parcel. It walks tagged fields up to the end position
 * given by the object header, collecting a code, a message, a PendingIntent, a ConnectionResult
 * and the version code. The object is then built from the ConnectionResult when one was sent, and
 * from the code, message and intent otherwise.
 */
package app.result;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int i = 0;
        String str = null;
        // The intent and connection result stay null when their fields are absent.
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        while (parcel.dataPosition() < header) {
            int field = parcel.readInt();
            switch ((char) field) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, field);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, field);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, field, PendingIntent.CREATOR);
                    break;
                case 4:
                    connectionResult = SafeParcelReader.createParcelable(parcel, field, ConnectionResult.CREATOR);
                    break;
                // Id 1000 still fits in the 16-bit id, so the char cast leaves it intact.
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, field);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // Throws if reading stopped anywhere but the declared end.
        SafeParcelReader.ensureAtEnd(parcel, header);
        // The public constructors take the connection result (which carries its own resolution)
        // or the pending intent; versionCode is not kept.
        return connectionResult != null ? new Status(connectionResult, str, i) : new Status(i, str, pendingIntent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
