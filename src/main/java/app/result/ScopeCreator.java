/*
 * Rebuilds a Scope from a SafeParcelable parcel. It reads the object header to learn where the
 * object ends, then walks tagged fields up to that position and keeps field 2 as the scope string.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object's data, which bounds the loop below.
        int header = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        int i = 0;
        while (parcel.dataPosition() < header) {
            int field = parcel.readInt();
            // A field header's low 16 bits hold the field id, so the char cast extracts it; for
            // example, a header whose low half is 2 selects the string.
            switch ((char) field) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, field);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, field);
                    break;
                default:
                    // Skips unknown ids by their stored length, so a parcel carrying extra fields
                    // still parses.
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // Throws if reading stopped anywhere but the declared end.
        SafeParcelReader.ensureAtEnd(parcel, header);
        // The public constructor takes the scope alone; the version i is not kept.
        return new Scope(str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
