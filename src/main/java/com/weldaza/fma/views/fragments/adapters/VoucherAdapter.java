/*
 * Binds PKVVoucher items into RecyclerView rows: it fills the text fields, draws a barcode of the
 * voucher code, and styles the row by whether the voucher is unused. On a cache miss, a new thread
 * encodes the barcode with ZXing and posts the result back to the image view, and the bitmap is
 * kept in an LruCache keyed by the padded code, so binding the same code again reuses it. The
 * image view's tag holds the code being loaded, which lets a finished thread drop its result if
 * the row has since been rebound. The barcode format comes from the stored gym settings, with
 * CODE_39 as the fallback.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.PKVVoucher;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.foylife.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.DateFormat;
import java.util.List;

/**
 * Adapts {@link PKVVoucher}s for use in a RecyclerView.
 */
public class VoucherAdapter extends SectionArrayAdapter<PKVVoucher> {
    /**
     * Short-style date format in the default locale, used for expiry dates.
     */
    private final DateFormat dateFormat = DateFormat
            .getDateInstance(DateFormat.SHORT);
    /**
     * Generated barcode bitmaps keyed by padded code and measured in kilobytes; entries are
     * written only inside the runnable posted to the image view.
     */
    private LruCache<String, Bitmap> barcodeCache;

    public VoucherAdapter(Context context, List<PKVVoucher> vouchers) {
        // Passes null where SessionAdapter passes a label function.
        super(context,
                R.layout.collapsible_header_row,
                android.R.id.text1,
                vouchers,
                null);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize =
                (int)(Runtime.getRuntime().maxMemory() / 1024) / 8;

        // With a maxMemory of 256 MB the budget is 262144 KB / 8 = 32768 KB; sizeOf charges a
        // 600x200 ARGB_8888 bitmap 480000 / 1024 = 468 KB, so about 70 such barcodes fit before
        // the least recently used one is evicted.
        barcodeCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    protected CharSequence getEmptyText() {
        return null;
    }

    @Override
    protected VoucherViewHolder createItemViewHolder(int pos, View itemView) {
        return new VoucherViewHolder(itemView);
    }

    @Override
    protected int getItemLayout(int pos) {
        return R.layout.voucher_row;
    }

    @Override
    protected void bindViewHolder(int pos, RecyclerView.ViewHolder holder, int viewType) {
        final PKVVoucher voucher = getItem(pos);
        final PreferenceStore prefs = PreferenceStore.getInstance(getContext());
        final VoucherViewHolder voucherHolder = (VoucherViewHolder)holder;

        voucherHolder.titleText.setText(Html.fromHtml(voucher.getPerkTitle()));
        // Missing gym info and missing settings both lead to a null gymSettings and the CODE_39
        // fallback below.
        final GymSettings gymSettings = (prefs.getGymInfo() == null)
                ? null
                : prefs.getGymInfo().getSettings();
        final BarcodeFormat barcodeFormat = gymSettings == null
                ? BarcodeFormat.CODE_39
                : gymSettings.getBarcodeType();
        voucherHolder.locationText.setText(voucher.getLocationName());
        voucherHolder.voucherIdText.setText(voucher.getVoucherCode());
        voucherHolder.expirationText
                .setText(dateFormat.format(voucher.getExpireDate()));
        voucherHolder.statusText.setText(voucher.getVoucherStatus());
        voucherHolder.finePrintText.setText(voucher.getFinePrint());
        // Shows the spinner and hides the image first, so a recycled row never shows the previous
        // voucher's barcode while this one loads; showBarcode reverses both.
        voucherHolder.barcodeProgress.setVisibility(View.VISIBLE);
        voucherHolder.barcodeImage.setVisibility(View.GONE);

        loadBarcode(voucher,
                voucherHolder.barcodeImage,
                voucherHolder.barcodeProgress,
                barcodeFormat);

        if (voucher.isUnused()) {
            applyUnusedStyle(voucherHolder);
        } else {
            applyUsedStyle(voucherHolder);
        }
    }

    /**
     * Status and fine print are left out: each style sets the status colour itself, and fine print
     * is never recoloured here.
     */
    private void setVoucherTextColors(VoucherViewHolder holder, int color) {
        holder.titleText.setTextColor(color);
        holder.locationText.setTextColor(color);
        holder.expirationText.setTextColor(color);
        holder.voucherIdText.setTextColor(color);
    }

    private void applyUnusedStyle(VoucherViewHolder holder) {
        // Index 1 of getCompoundDrawables is the top drawable; mutate gives it its own state, so
        // clearing the filter affects only this view's drawable.
        final Drawable statusImage = holder.statusText.getCompoundDrawables()[1];
        if (statusImage != null) {
            statusImage.mutate();
            statusImage.clearColorFilter();
        }

        final int textColor = ContextCompat.getColor(getContext(), R.color.menuPrimaryText);
        holder.statusText.setTextColor(
                ContextCompat.getColor(getContext(), R.color.successAction));
        setVoucherTextColors(holder, textColor);
    }

    private void applyUsedStyle(VoucherViewHolder holder) {
        // Tints the top status drawable with the primary text colour using SRC_ATOP; mutate keeps
        // the tint from spreading to other users of the drawable's shared state.
        final Drawable statusImage = holder.statusText.getCompoundDrawables()[1];
        if (statusImage != null) {
            statusImage.mutate();
            statusImage.setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.menuPrimaryText),
                    PorterDuff.Mode.SRC_ATOP);
        }

        // Used vouchers apply the primary colour through ColorUtils2.withAlpha with 0.75f to every
        // text, status included, while unused ones keep it unchanged and show status in the
        // success colour.
        final int textColor = ColorUtils2.withAlpha(
                ContextCompat.getColor(getContext(), R.color.menuPrimaryText),
                0.75f);
        holder.statusText.setTextColor(textColor);
        setVoucherTextColors(holder, textColor);
    }

    /*
     * Need to pad the given barcode string code
     */
    private String padBarcode(String code, BarcodeFormat format) {
        // EAN formats get left zero padding and then keep the last N characters. For EAN_13, code
        // 12345 becomes 13 zeros plus 12345 (18 chars), and substring(5) leaves 0000000012345; a
        // 15-character code keeps its last 13 characters. Other formats return the code unchanged.
        // code must be non-null, since its length is read first.
        switch (format) {
            case EAN_13:
                int remaining13 = code.length();
                code = "0000000000000" + code;
                code = code.substring(remaining13);
                code = code.substring(0, 13);
                break;

            case EAN_8:
                int remaining8 = code.length();
                code = "00000000" + code;
                code = code.substring(remaining8);
                code = code.substring(0, 8);
                break;

            default:
                break;
        }
        return code;
    }

    /**
     * Swaps the spinner for the image and sets the bitmap; it runs on the bind path for cache hits
     * and inside the posted runnable otherwise.
     */
    private void showBarcode(@NonNull ImageView barcodeImage,
            @NonNull ProgressBar imageProgress, Bitmap barcodeBmp) {
        barcodeImage.setVisibility(View.VISIBLE);
        imageProgress.setVisibility(View.GONE);
        barcodeImage.setImageBitmap(barcodeBmp);
    }

    public void loadBarcode(PKVVoucher voucher, ImageView barcodeImage,
            ProgressBar imageProgress, final BarcodeFormat barcodeFormat) {
        // Padding first makes the tag, the cache key and the encoded content all the same padded
        // string.
        final String barcodeCode = padBarcode(voucher.getVoucherCode(),
                barcodeFormat);
        // The tag marks which code this view currently wants, and clearing the drawable keeps a
        // recycled view from showing a stale bitmap until loading finishes.
        barcodeImage.setTag(barcodeCode);
        barcodeImage.setImageDrawable(null);

        final Bitmap barcodeBmp = barcodeCache.get(barcodeCode);
        if (barcodeBmp != null) {
            showBarcode(barcodeImage, imageProgress, barcodeBmp);
        } else {
            // Each miss starts its own thread, so concurrent misses for the same code each encode
            // it, and the last put replaces the earlier entry.
            new Thread(() -> {
                final Resources res = getContext().getResources();
                // The bitmap is 90% of the dimension resources in pixels, and the encoder is asked
                // for the same size; the loop below reads the matrix over exactly that area.
                final int height =
                        (int)(res.getDimension(R.dimen.perkville_voucher_barcode_height) * .9f);
                final int width =
                        (int)(res.getDimension(R.dimen.perkville_voucher_barcode_width) * .9f);
                final Writer barcodeWriter = new MultiFormatWriter();
                Bitmap barcode = null;

                try {
                    BitMatrix bitMatrix = barcodeWriter.encode(barcodeCode,
                            barcodeFormat,
                            width,
                            height);
                    barcode = Bitmap.createBitmap(width,
                            height,
                            Bitmap.Config.ARGB_8888);

                    // Copies each matrix cell into an opaque black or white pixel, which means
                    // width times height setPixel calls.
                    for (int x = 0; x < width; ++x) {
                        for (int y = 0; y < height; ++y) {
                            barcode.setPixel(x,
                                    y,
                                    bitMatrix.get(x, y) ? 0xFF000000
                                            : 0xFFFFFFFF);
                        }
                    }
                } catch (WriterException e) {
                    // On an encoding failure barcode stays null, nothing is posted, and the
                    // spinner stays visible.
                    e.printStackTrace();
                }

                final Bitmap finalBarcode = barcode;
                // The == check passes only while the view still holds the very String this call
                // tagged it with; once a rebind has retagged it with another string, the result is
                // neither shown nor cached.
                if (finalBarcode != null
                        && barcodeImage.getTag() == barcodeCode) {
                    barcodeImage.post(() -> {
                        showBarcode(barcodeImage, imageProgress, finalBarcode);
                        // Caching inside the posted runnable keeps every cache write in the same
                        // runnable that shows the bitmap.
                        barcodeCache.put(barcodeCode, finalBarcode);
                    });
                }
            }).start();
        }
    }

    /**
     * Holds the row's views, looked up once per created row so that binding does no findViewById
     * calls.
     */
    private class VoucherViewHolder extends CollapsibleViewHolder {
        TextView statusText;
        TextView titleText;
        TextView locationText;
        TextView expirationText;
        TextView voucherIdText;
        ImageView barcodeImage;
        TextView finePrintText;
        ProgressBar barcodeProgress;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView)itemView.findViewById(R.id.voucher_status);
            titleText = (TextView)itemView.findViewById(R.id.voucher_title);
            locationText = (TextView)itemView
                    .findViewById(R.id.voucher_location);
            expirationText = (TextView)itemView
                    .findViewById(R.id.voucher_expiration_date);
            voucherIdText = (TextView)itemView.findViewById(R.id.voucher_id);
            barcodeImage = (ImageView)itemView.findViewById(R.id.voucher_barcode);
            finePrintText = (TextView)itemView
                    .findViewById(R.id.voucher_fine_print);
            barcodeProgress = (ProgressBar)itemView
                    .findViewById(R.id.voucher_loading);
        }
    }
}
