/*
 * Shows the member's card: name, contact details, a photo and a barcode of the client ID. Android
 * calls onCreate, which reads the stored client, then onCreateView, which binds the views; the
 * login check on resume in the base class then calls loadContent, which fills them through
 * populateCard. Stored gym settings choose the barcode format and whether the photo and contact
 * lines are hidden. The barcode is drawn on a worker thread and posted back to its image view.
 */
package com.weldaza.fma.views.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.imaging.ImageLoader;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.foylife.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.galrelor.domain.User;

import app.session.SessionManager;

import java.util.Locale;
import timber.log.Timber;

public class MemberCardFragment extends LoginRequiredFragment {

    private ImageView profileImage;
    private TextView clientName;
    private TextView clientEmail;
    private TextView clientPhone;
    private TextView clientAddress;
    private TextView clientCity;
    private TextView clientCountry;
    private ProgressBar loadingBar;
    private ImageView barcodeImage;
    private TextView memberCardId;
    /**
     * Set once in onCreate and read by populateCard and loadProfileImage; populateCard needs it
     * non-null.
     */
    private Client client;

    /**
     * Prepending zeros and then cutting off sourceCode.length() leading characters leaves the last
     * 8 or 13 characters. For EAN_8, "123" becomes "00000000123", and substring(3) gives
     * "00000123"; a 10-character ID keeps only its last 8. Other formats return the ID unchanged,
     * and sourceCode must be non-null because its length is read.
     */
    private String formatCode(String sourceCode, BarcodeFormat format) {
        switch (format) {
            case EAN_8:
                // left-pad with zeros to the fixed EAN length
                String zeros8 = "00000000";
                String zeroBase8 = zeros8 + sourceCode;
                return zeroBase8.substring(sourceCode.length()).substring(0, 8);
            case EAN_13:
                String zeros13 = "0000000000000";
                String zeroBase13 = zeros13 + sourceCode;
                return zeroBase13.substring(sourceCode.length()).substring(0, 13);
            default:
                return sourceCode;
        }
    }

    @Override
    public void loadContent() {
        populateCard();
    }

    /**
     * True hides all five contact fields and false shows all five; populateCard calls this after
     * its per-field checks, so the value passed here sets their final visibility.
     */
    private void setContactVisible(boolean isHideInfo) {
        int visibility = isHideInfo ? View.GONE : View.VISIBLE;

        clientEmail.setVisibility(visibility);
        clientPhone.setVisibility(visibility);
        clientAddress.setVisibility(visibility);
        clientCity.setVisibility(visibility);

        clientCountry.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation; every later resume reuses this same reference.
        client = getApp().getPreferenceStore().getClient();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        PreferenceStore store = getApp().getPreferenceStore();
        GymSettings gymSettings = null;
        if (store.getGymInfo() != null) {
            gymSettings = store.getGymInfo().getSettings();
        }

        // The views bound below are filled by populateCard, which the resume path reaches only
        // after this method has run.
        View view = inflater.inflate(R.layout.fragment_profile_member_card, container, false);

        profileImage = (ImageView) view.findViewById(R.id.profile_pic);
        clientName = (TextView) view.findViewById(R.id.profile_client_name);
        clientEmail = (TextView) view.findViewById(R.id.profile_client_mail);
        clientPhone = (TextView) view.findViewById(R.id.profile_client_phone);
        clientAddress = (TextView) view.findViewById(R.id.profile_client_address);
        clientCity = (TextView) view.findViewById(R.id.profile_client_city);
        clientCountry = (TextView) view.findViewById(R.id.profile_client_country);
        memberCardId = (TextView) view.findViewById(R.id.member_card_id);
        loadingBar = (ProgressBar) view.findViewById(R.id.member_card_loading);
        barcodeImage = (ImageView) view.findViewById(R.id.member_card_barcode);

        // determine if we show hide the image. If gym settings are null, always show the image.
        profileImage.setVisibility(gymSettings != null && gymSettings.getHideUserPhoto() ?
                View.GONE : View.VISIBLE);

        return view;
    }

    protected void populateCard() {
        // A current session user must exist, because its profile image URL is read at the end
        // without a null check.
        User user = SessionManager.getCurrentUser();
        String phoneNumber;
        // Takes mobile, then home, and falls back to the work phone even when it is empty; mobile
        // and home must be non-null since their length is read.
        if (client.getMobilePhone().length() > 0) {
            phoneNumber = client.getMobilePhone();
        }
        else if (client.getHomePhone().length() > 0) {
            phoneNumber = client.getHomePhone();
        }
        else {
            phoneNumber = client.getWorkPhone();
        }
        final PreferenceStore store = getApp().getPreferenceStore();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        LocationMBOSettings settings = store.getLocationSettings();
        // Numbers without a country prefix are read in the location's country, or in the device
        // locale's country when no location settings are stored.
        String defaultRegion = settings == null ? Locale.getDefault().getCountry() : settings.getLocationCountryCode();
        Phonenumber.PhoneNumber numberProto;
        try {
            numberProto = phoneNumberUtil.parse(phoneNumber, defaultRegion);
        }
        catch (NumberParseException e) {
            // An unparseable number is kept as typed instead of being dropped.
            numberProto = null;
        }
        if (numberProto != null) {
            phoneNumber = phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        }
        GymSettings gymSettings = null;
        if (store.getGymInfo() != null) {
            gymSettings = store.getGymInfo().getSettings();
        }
        // CODE_39 is used only when no gym settings are stored; otherwise the gym's barcode type
        // is used.
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_39;
        if (gymSettings != null) {
            barcodeFormat = gymSettings.getBarcodeType();
        }


        clientName.setText(String.format("%s %s", client.getFirstName(), client.getLastName()));
        clientEmail.setText(client.getEmail());
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            clientPhone.setVisibility(View.VISIBLE);
            clientPhone.setText(phoneNumber);
        }
        else {
            clientPhone.setVisibility(View.GONE);
        }
        String address = client.getAddressLine1();
        if (address != null && !"".equals(address)) {
            clientAddress.setVisibility(View.VISIBLE);
            clientAddress.setText(client.getAddressLine1());
        }
        else {
            clientAddress.setVisibility(View.GONE);
        }
        String city = client.getCity();
        if (city != null && !"".equals(city)) {
            clientCity.setVisibility(View.VISIBLE);
            clientCity.setText(client.getCity());
        }
        else {
            clientCity.setVisibility(View.GONE);
        }

        String country = client.getCountry();
        if (country != null && !"".equals(country)) {
            clientCountry.setVisibility(View.VISIBLE);
            clientCountry.setText(client.getCountry());
        }
        else {
            clientCountry.setVisibility(View.GONE);
        }

        setContactVisible(gymSettings != null && gymSettings.getHideMembershipProfileInfo());
        // The same formatted ID goes to the barcode and to memberCardId, so the printed text
        // matches the encoded value, apart from the upper-casing done in generateBarcode.
        String formattedCode = formatCode(client.getId(), barcodeFormat);
        // generate barcode
        generateBarcode(formattedCode, barcodeImage, barcodeFormat);
        memberCardId.setText(formattedCode);
        loadProfileImage(user.getProfileImageUrl());
    }

    /**
     * Reads resources and the display on the calling thread, then encodes on a new thread, so each
     * resume starts another one. Success posts the bitmap to image and hides loadingBar; failure
     * leaves the bar showing and the image empty.
     */
    public void generateBarcode(final String code, final ImageView image, final BarcodeFormat format) {
        Timber.d("Generating code for ID %s", code);

        final Resources r = getResources();
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        new Thread(() -> {
            Point size = new Point();
            display.getSize(size);
            // Width is the display width minus 20 pixels, e.g. 1060 on a 1080-pixel-wide display;
            // height comes from a dimension resource.
            int barcodeWidth = size.x - 20;
            int barcodeHeight = r.getDimensionPixelSize(R.dimen.member_card_barcode_height);
            Writer qcWriter = new MultiFormatWriter();
            Bitmap barcodeBitmap = null;
            try {
                // Upper-casing suits sets such as Code 39's, which has no lowercase letters;
                // contents or a format the writer cannot handle raise IllegalArgumentException,
                // caught below.
                BitMatrix bitMatrix = qcWriter.encode(code.toUpperCase(Locale.US), format, barcodeWidth, barcodeHeight);
                barcodeBitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
                // Copies the matrix pixel by pixel, width times height setPixel calls, set bits
                // black and clear bits white.
                for (int i=0; i < barcodeWidth; i++) {
                    for (int j=0; j<barcodeHeight; j++) {
                        barcodeBitmap.setPixel(i, j, bitMatrix.get(i,j) ? Color.BLACK : Color.WHITE);
                    }
                }
            }
            catch (WriterException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            // isVisible() drops the result when the fragment was hidden or removed during
            // encoding; post() runs the update on the view's UI thread, where views must be
            // changed.
            if (barcodeBitmap != null && isVisible()) {
                final Bitmap finalBarcodeBitmap = barcodeBitmap;
                image.post(() -> {
                    image.setImageBitmap(finalBarcodeBitmap);
                    loadingBar.setVisibility(View.GONE);
                });
            }
        }).start();
    }

    private void loadProfileImage(String url) {
        // The session user's profile URL takes priority; the stored client's photo URL is used
        // only when that one is empty.
        if (StringUtils.isEmpty(url) && client != null) {
            url = client.getPhotoURL();
        }
        // A color resource fills the view until the image arrives, and Glide's cross-fade
        // transition is applied.
        ImageLoader.with(this)
                .load(url)
                .placeholderColor(getApp(), R.color.classDetailTextColor)
                .transition(DrawableTransitionOptions.withCrossFade()) // fade in
                .into(profileImage);
    }
}
