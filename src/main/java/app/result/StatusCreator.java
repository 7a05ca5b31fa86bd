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
        int header = SafeParcelReader.r(parcel);
        int versionCode = 0;
        int i = 0;
        // Absent fields keep these defaults: versionCode and i are 0, the rest are null.
        String str = null;
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        while (parcel.dataPosition() < header) {
            int field = parcel.readInt();
            // Ids are matched one at a time, so fields may arrive in any order. The char cast
            // keeps the low 16 bits, where 1000 fits.
            switch ((char) field) {
                case 1:
                    i = SafeParcelReader.n(parcel, field);
                    break;
                case 2:
                    str = SafeParcelReader.e(parcel, field);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.d(parcel, field, PendingIntent.CREATOR);
                    break;
                case 4:
                    connectionResult = SafeParcelReader.d(parcel, field, ConnectionResult.CREATOR);
                    break;
                // Id 1000 carries versionCode, apart from the data fields 1 to 4.
                case 1000:
                    versionCode = SafeParcelReader.n(parcel, field);
                    break;
                default:
                    SafeParcelReader.q(parcel, field);
                    break;
            }
        }
        SafeParcelReader.j(parcel, header);
        // The argument order differs from the id order: versionCode (id 1000) comes first.
        return new Status(versionCode, i, str, pendingIntent, connectionResult);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
