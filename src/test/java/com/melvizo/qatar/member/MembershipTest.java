/*
 * Drives registration, sign-in, password reset, profile editing and SMS code reading against the
 * reseeded backend, with English and the app's encryption key stored before each test. The
 * register helper opens the card screen and taps its sign-in or become-member button to reach
 * RegisterActivity. Replies land on the main looper, so helpers wait for a toast, a field error, a
 * visible layout or a started activity rather than asserting at once. The one-time code comes from
 * the activity's private field or from the backend's record. A raw SMS PDU is built for the
 * receiver test.
 */
package com.melvizo.qatar.member;

import static com.melvizo.qatar.TestBackend.waitFor;
import static com.melvizo.qatar.member.LaunchTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.melvizo.qatar.R;
import com.melvizo.qatar.TestBackend;
import com.melvizo.qatar.activity.ForgotPasswordActivity;
import com.melvizo.qatar.activity.MainActivity;
import com.melvizo.qatar.activity.MyCardActivity;
import com.melvizo.qatar.activity.MyProfileActivity;
import com.melvizo.qatar.activity.PointsActivity;
import com.melvizo.qatar.activity.RegisterActivity;
import com.melvizo.qatar.api.LARestAdapter;
import com.melvizo.qatar.api.service.UserService;
import com.melvizo.qatar.model.User;
import com.melvizo.qatar.util.LASession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import stub.backend.BackendServer;

/** Sign-in, sign-up, forgot password, profile and the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs even after a failure, so a dashboard built in a profile test cannot leave its
        // slider timer posting into the next test.
        TestBackend.cancelTimers();
    }

    @Before
    public void setUp() {
        server = TestBackend.start();
        LASession.getInstance().setLanguage(context, "English");
        // The app's encryption key is stored in the session before any screen is built.
        LASession.getInstance().setEncryptionKey(context, com.melvizo.qatar.api.Constant.EncryptionKey);
    }

    /**
     * Opens the card screen as if from the card entry, taps the given button and returns the
     * RegisterActivity it starts.
     */
    private RegisterActivity register(int button) {
        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class,
                new Intent(context, MyCardActivity.class).putExtra("from", "mycbcard")).setup().get();
        card.findViewById(button).performClick();
        return next(card, RegisterActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void toast(int string) {
        // Compares against the latest toast on each round until the string resource shows.
        waitFor(() -> RuntimeEnvironment.getApplication().getString(string).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent started(Activity activity, Class<?> type) {
        // peek waits without consuming the intent, which is consumed and checked only once it
        // exists.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Fills a valid eight-digit mobile and matching passwords before submitting, so only the email
     * differs between calls.
     */
    private static void signUpForm(RegisterActivity register, String email) {
        type(register, R.id.txt_email, email);
        type(register, R.id.txt_phone_number, "66612345");
        type(register, R.id.txt_pwd, "Noor@1234");
        type(register, R.id.txt_confirm_pwd, "Noor@1234");
        register.findViewById(R.id.btn_register).performClick();
    }

    private static String otpOf(RegisterActivity register) throws Exception {
        // Once the code layout shows, the current code is read by reflection from
        // RegisterActivity's private otp field.
        waitFor(() -> register.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        java.lang.reflect.Field otp = RegisterActivity.class.getDeclaredField("otp");
        otp.setAccessible(true);
        return (String) otp.get(register);
    }

    @Test
    public void signInWithMobileAndPasswordOpensPoints() {
        RegisterActivity register = register(R.id.btn_already_registered);
        type(register, R.id.txt_phone_number, "55512345");
        type(register, R.id.txt_pwd, "Wrong@123");
        register.findViewById(R.id.btn_register).performClick();
        EditText password = register.findViewById(R.id.txt_pwd);
        // A wrong password is answered by the server, so the test waits for the error to appear on
        // the password field.
        waitFor(() -> password.getError() != null);
        assertEquals(context.getString(R.string.username_pwd_incorrect), password.getError().toString());

        type(register, R.id.txt_pwd, "Mariam@123");
        register.findViewById(R.id.btn_register).performClick();
        // The correct password opens points with the seeded barcode, and the session gets the
        // member's id and name.
        assertEquals("634000000001", started(register, PointsActivity.class).getStringExtra("barcode"));
        assertEquals(1, LASession.getInstance().getUserId(context));
        assertEquals("Mariam", LASession.getInstance().getUserName(context));
    }

    @Test
    public void signUpWithOtpEndsOnPointsWithWelcomePopup() throws Exception {
        RegisterActivity register = register(R.id.btn_become_member);
        signUpForm(register, "noor@example.com");
        type(register, R.id.otp_text, otpOf(register));
        register.findViewById(R.id.btn_vrfy_smile_card).performClick();
        // A verified code reveals the terms panel, and ticking the box then confirming completes
        // registration.
        assertEquals(View.VISIBLE, register.findViewById(R.id.term_layout).getVisibility());
        ((CheckBox) register.findViewById(R.id.terms_check_box)).setChecked(true);
        register.findViewById(R.id.terms_btn).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Welcome Bonus", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        // The welcome popup shows 50 points, and its OK button opens points with the new card's
        // barcode.
        assertEquals("50 Points", ((TextView) popup.findViewById(R.id.points)).getText().toString());
        popup.findViewById(R.id.ok_button).performClick();
        Intent points = started(register, PointsActivity.class);
        assertEquals(LASession.getInstance().getBarcode(context), points.getStringExtra("barcode"));
        // The session keeps the number with the 974 prefix added to the eight digits that were
        // typed.
        assertEquals("97466612345", LASession.getInstance().getMobileNo(context));
    }

    @Test
    public void signUpRejectsTakenEmailAndWrongOtp() throws Exception {
        RegisterActivity register = register(R.id.btn_become_member);
        signUpForm(register, "mariam@example.com");
        // The seeded member's email is refused with the email_already_exist toast.
        toast(R.string.email_already_exist);

        signUpForm(register, "noor@example.com");
        // Picks a code that is sure to be wrong: 111111, unless that is the real code, in which
        // case 222222.
        String wrong = otpOf(register).equals("111111") ? "222222" : "111111";
        type(register, R.id.otp_text, wrong);
        register.findViewById(R.id.btn_vrfy_smile_card).performClick();
        toast(R.string.otp_incorrect);
        // A wrong code keeps the terms panel from showing.
        assertNotEquals(View.VISIBLE, register.findViewById(R.id.term_layout).getVisibility());
    }

    @Test
    public void signUpWithTakenMobileSaysSoAndLetsUserGoOn() throws Exception {
        // Registering the same mobile first makes the final step fail on a number that is already
        // taken.
        registerNoor();
        RegisterActivity register = register(R.id.btn_become_member);
        signUpForm(register, "noor@example.com");
        type(register, R.id.otp_text, otpOf(register));
        register.findViewById(R.id.btn_vrfy_smile_card).performClick();
        ((CheckBox) register.findViewById(R.id.terms_check_box)).setChecked(true);
        register.findViewById(R.id.terms_btn).performClick();
        toast(R.string.mobile_no_already_exist);
        // After the taken-mobile toast, both buttons are re-enabled and the loader hidden, so the
        // user can try again.
        assertTrue(register.findViewById(R.id.terms_btn).isEnabled());
        assertTrue(register.findViewById(R.id.btn_vrfy_smile_card).isEnabled());
        assertEquals(View.GONE, register.findViewById(R.id.avloader_register).getVisibility());
    }

    /** Registers 97466612345 (password Noor@1234) on the server, with no card. */
    private void registerNoor() throws Exception {
        User user = new User();
        user.setPhoneNumber("97466612345");
        user.setPassword("Noor@1234");
        // Calls the service directly without any screen, and the response is not checked.
        LARestAdapter.createServiceWithoutAuth(UserService.class, context).userRegister(user).execute();
    }

    private static void error(RegisterActivity register, int field, String message) {
        // String.valueOf turns a missing error into "null", so the assertion fails with a readable
        // message instead of throwing.
        assertEquals(message, String.valueOf(((EditText) register.findViewById(field)).getError()));
    }

    @Test
    public void signUpFormFlagsBlankFieldsShortPasswordBadEmailShortMobileAndMismatch() throws Exception {
        // Each step corrects one field and breaks the next: a blank form, a bad email, a
        // four-character password, a seven-digit mobile and a mismatched confirmation.
        RegisterActivity register = register(R.id.btn_become_member);
        View button = register.findViewById(R.id.btn_register);
        button.performClick();
        error(register, R.id.txt_email, context.getString(R.string.field_cannot_blank));
        error(register, R.id.txt_phone_number, context.getString(R.string.field_cannot_blank));
        signUpForm(register, "noor.example.com");
        error(register, R.id.txt_email, context.getString(R.string.enter_valid_email));
        type(register, R.id.txt_email, "noor@example.com");
        type(register, R.id.txt_pwd, "Noor");
        button.performClick();
        error(register, R.id.txt_pwd, context.getString(R.string.pwd_must_be_6character));
        type(register, R.id.txt_pwd, "Noor@1234");
        type(register, R.id.txt_phone_number, "6661234");
        button.performClick();
        // This message is checked as literal text, not as a string resource.
        error(register, R.id.txt_phone_number, "Mobile number invalid");
        type(register, R.id.txt_phone_number, "66612345");
        type(register, R.id.txt_confirm_pwd, "Noor@12345");
        button.performClick();
        error(register, R.id.txt_confirm_pwd, context.getString(R.string.pwd_cnfrmpwd_mismatch));
        // After the mismatch the button stays enabled, and half a second plus an idle bring no
        // code panel, so no code was requested.
        assertTrue(button.isEnabled());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(View.VISIBLE, register.findViewById(R.id.otp_layout).getVisibility());
    }

    @Test
    public void otpExpiresThenResendSendsNewCodeAndTermsMustBeAccepted() throws Exception {
        RegisterActivity register = register(R.id.btn_become_member);
        signUpForm(register, "noor@example.com");
        String expired = otpOf(register);
        View resend = register.findViewById(R.id.btn_send_again);
        // Resend stays hidden while the code is fresh, and 61 seconds of looper time expire the
        // code and show resend.
        assertEquals(View.INVISIBLE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());
        type(register, R.id.otp_text, expired);
        register.findViewById(R.id.btn_vrfy_smile_card).performClick();
        // The old code is then refused with the otp_expired toast.
        assertEquals(context.getString(R.string.otp_expired), ShadowToast.getTextOfLatestToast());

        resend.performClick();
        // Resend sends a new code and hides the button again, and the fresh code is read from the
        // field.
        waitFor(() -> resend.getVisibility() == View.INVISIBLE);
        type(register, R.id.otp_text, otpOf(register));
        register.findViewById(R.id.btn_vrfy_smile_card).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.term_layout).getVisibility());
        register.findViewById(R.id.terms_btn).performClick();
        // Confirming without ticking the box gives the accept-terms toast.
        assertEquals(context.getString(R.string.accept_terms_condition), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithoutCardGetsNewEmptyCard() throws Exception {
        registerNoor();
        RegisterActivity register = register(R.id.btn_already_registered);
        type(register, R.id.txt_phone_number, "66612345");
        type(register, R.id.txt_pwd, "Noor@1234");
        register.findViewById(R.id.btn_register).performClick();
        Intent intent = started(register, PointsActivity.class);
        // A member with no card who signs in gets the next barcode, ending in 2 after the seeded
        // card's 1.
        assertEquals("634000000002", intent.getStringExtra("barcode"));

        PointsActivity points = Robolectric.buildActivity(PointsActivity.class, intent).setup().get();
        TextView rule = points.findViewById(R.id.point_description), message = points.findViewById(R.id.message_txt);
        // The page fills its rule and message texts from the server, so the test waits for both
        // before checking.
        waitFor(() -> rule.length() > 0 && message.length() > 0);
        assertEquals("0", ((TextView) points.findViewById(R.id.point_value)).getText().toString());
        assertEquals(View.GONE, points.findViewById(R.id.expiry_point_info).getVisibility());
        // A new card shows zero points, with no expiry info and no coupons button.
        assertEquals(View.GONE, points.findViewById(R.id.btn_my_coupons).getVisibility());
    }

    @Test
    public void forgotPasswordSetsNewPasswordThatSignsIn() {
        RegisterActivity register = register(R.id.btn_already_registered);
        register.findViewById(R.id.forgot_password).performClick();
        // Forgot password first asks for confirmation, and the positive button opens the reset
        // screen.
        LaunchTest.tap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        ForgotPasswordActivity forgot = next(register, ForgotPasswordActivity.class);
        // The screen asks for RECEIVE_SMS, its request being the next started activity; left
        // ungranted, the code is typed.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(forgot).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS}, shadowOf(forgot).getLastRequestedPermission().requestedPermissions);
        type(forgot, R.id.txt_phone_number, "55512345");
        forgot.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> forgot.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        // The code is taken from the backend's record of the last code sent to the full number,
        // with its 974 prefix.
        type(forgot, R.id.enter_otp, server.lastCode("97455512345"));
        type(forgot, R.id.password, "Fresh@123");
        type(forgot, R.id.confirm_password, "Fresh@123");
        forgot.findViewById(R.id.submit_button).performClick();
        // Success finishes the reset screen and then shows the success toast.
        waitFor(forgot::isFinishing);
        toast(R.string.pwd_change_successfully);

        // Back on the sign-in form, the new password must sign in.
        type(register, R.id.txt_phone_number, "55512345");
        type(register, R.id.txt_pwd, "Fresh@123");
        register.findViewById(R.id.btn_register).performClick();
        started(register, PointsActivity.class);
    }

    /** A GSM 7-bit SMS-DELIVER PDU from +97450000000 carrying text. */
    private static byte[] pdu(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(11);
        out.write(0x91);
        for (int b : new int[]{0x79, 0x04, 0x05, 0x00, 0x00, 0xF0}) out.write(b);
        out.write(0x00);
        out.write(0x00);
        for (int b : new int[]{0x62, 0x21, 0x81, 0x21, 0x43, 0x65, 0x00}) out.write(b);
        // The length byte counts characters, that is septets, not the bytes written after it.
        out.write(text.length());
        // Packs each character's 7 bits after the previous ones, lowest bits first, relying on the
        // letters, digits, spaces and full stops used having the same value in the GSM 7-bit
        // default alphabet as in ASCII. After one character bits is 7 and nothing is written. A
        // second brings bits to 14, so one byte goes out and 6 bits remain, and eight characters
        // fill seven bytes.
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            acc |= c << bits;
            bits += 7;
            for (; bits >= 8; bits -= 8, acc >>>= 8) out.write(acc & 0xFF);
        }
        // Any leftover bits go out as a final partial byte, so the 37-character text below takes
        // 259 bits, which is 33 bytes.
        if (bits > 0) out.write(acc & 0xFF);
        return out.toByteArray();
    }

    @Test
    public void smsCodeFillsWaitingCodeField() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // The broadcast uses the SMS-received action with the PDU in 3GPP format, and the screen's
        // receiver must pull the six-digit code out of the text.
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("Your code is 482913. Do not share it.")})
                .putExtra("format", "3gpp"));
        waitFor(() -> ((EditText) forgot.findViewById(R.id.enter_otp)).getText().length() > 0);
        assertEquals("482913", ((EditText) forgot.findViewById(R.id.enter_otp)).getText().toString());
    }

    @Test
    public void profileSavesDetailsAndSessionName() throws Exception {
        TestBackend.signIn(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.main_drawer)).getMenu().performIdentifierAction(R.id.menu_signin, 0);
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        EditText firstName = profile.findViewById(R.id.txt_first_name);
        waitFor(() -> firstName.getText().toString().equals("Mariam"));
        Spinner nationality = profile.findViewById(R.id.txt_nationality);
        assertEquals("Qatari", nationality.getSelectedItem());

        firstName.setText("Maryam");
        // Changes the first name, sets nationality to index 1 and picks male before saving.
        nationality.setSelection(1);
        ((RadioButton) profile.findViewById(R.id.genderMale)).setChecked(true);
        profile.findViewById(R.id.btn_save).performClick();
        toast(R.string.profile_update_succesfully);
        assertEquals("Maryam", LASession.getInstance().getUserName(context));
        // Fetched again through the authorised service, so the saved name, nationality and gender
        // are read back from the server.
        User saved = LARestAdapter.createService(UserService.class, context).getUserDetailsByUserId(1).execute().body();
        assertEquals("Maryam Indian Male", saved.getFirstName() + " " + saved.getNationality() + " " + saved.getGender());
    }
}
