/*
 * Handles the completion of an asynchronous String result by building a URL list and passing it
 * on, on both success and failure. Each path reads the same four fields from the shared source
 * object and builds the list with the same arguments. The resulting list is handed to g along with
 * one of two markers.
 */
package ads.click.callback;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.internal.ads.zzayu;
import com.google.android.gms.internal.ads.zzbmh;
import com.google.android.gms.internal.ads.zzcsq;
import com.google.android.gms.internal.ads.zzdnv;
import com.google.android.gms.internal.ads.zzdog;
import com.google.android.gms.internal.ads.zzdor;
import com.google.android.gms.internal.ads.zzdsr;
import com.google.android.gms.internal.ads.zzdyr;

import java.util.List;

public final class ClickUrlCallback implements zzdyr<String> {
    @Override
    public final void onSuccess(@Nullable String s) {
        zzbmh zzbmh = clickSource;
        zzdor g = zzbmh.g;
        zzdsr f = zzbmh.f;
        zzdog d = zzbmh.d;
        zzdnv e = zzbmh.e;
        List<String> list = f.zza(d, e, false, "", s, e.zzdkj);
        zzp.zzkr();
        // The marker depends on zzayu.zzbf(clickSource.a): true selects zzgne, otherwise zzgnd.
        g.zza(list, zzayu.zzbf(clickSource.a) ? zzcsq.zzgne : zzcsq.zzgnd);
    }

    @Override
    public final void zzb(Throwable th) {
        zzbmh zzbmh = clickSource;
        zzdor g = zzbmh.g;
        zzdsr f = zzbmh.f;
        zzdog d = zzbmh.d;
        zzdnv e = zzbmh.e;
        // On failure the click URLs are still pinged, with a fixed failure marker in place of the token
        List<String> list = f.zza(d, e, false, "", "failure_click_attok", e.zzdkj);
        zzp.zzkr();
        g.zza(list, zzayu.zzbf(clickSource.a) ? zzcsq.zzgne : zzcsq.zzgnd);
    }

    /**
     * Set only by the constructor and read by both callbacks; nothing checks it for null.
     */
    public final zzbmh clickSource;

    public ClickUrlCallback(zzbmh clickUrlSource) {
        this.clickSource = clickUrlSource;
    }
}
