/*
 * Converts date strings between yyyy-MM-dd, dd-MM-yyyy and "MMM dd,yyyy" forms and returns today's
 * date as yyyy-MM-dd. The static methods each build their own formatters, except getCurrentDate,
 * which reuses the shared date field. dateFormatNew is an instance method that reads the shared
 * static Format field, so callers reach it through getInstance. Parse failures give null rather
 * than an exception.
 */
package com.melvizo.qatar.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats in the default locale and time zone; read by getCurrentDate.
     */
    private static SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static volatile DateUtil dateUtil = null;

    private Context _context = null;
    private static SimpleDateFormat originalFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a", Locale.ENGLISH);
    private static SimpleDateFormat Format = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
    public DateUtil(final Context context) {
        this._context = context;
    }

    /**
     * Double-checked lazy creation on the volatile field, so only the first caller's context is
     * kept and later contexts are ignored.
     */
    public static DateUtil getInstance(final Context context) {
        if (dateUtil == null) {
            synchronized (DateUtil.class) {
                if (dateUtil == null)
                    dateUtil = new DateUtil(context);
            }
        }
        return dateUtil;
    }

    /**
     * Keeps only the text before the first "T". The input must begin with yyyy-MM-dd, and the
     * result is dd-MM-yyyy, or null when it does not parse.
     */
    public static String dateFormat(String strDate) {
        // A null strDate throws a NullPointerException here. Text with no "T" is kept whole, so a
        // plain date such as yyyy-MM-dd works as well as an ISO timestamp.
        strDate = strDate.split("T")[0];
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd" , Locale.getDefault());
        Date date = null;
        try {
            // DateFormat.parse reads from the start and may stop before the end, so trailing text
            // after a matching date does not cause a failure.
            date = formatter . parse (strDate);
            String convertDate = formatter.format(date);
            System.out.println(convertDate);
        } catch (ParseException e){
            e.printStackTrace();
            return null;
        }
        // The output uses English symbols so the digits do not vary with the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);

        return dateFormat.format(date);

    }
    /**
     * The reverse of dateFormat: dd-MM-yyyy becomes yyyy-MM-dd. A parse failure is swallowed, so
     * null is the only signal of bad input.
     */
    public static String formatdate(String strDate) {
        final DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String formattedDate = null;

        try {
            final Date date = inputFormat.parse(strDate);
            formattedDate = outputFormat.format(date);
        } catch (final ParseException e) {
        }

        return formattedDate;

    }

    public static String getCurrentDate(){
        Calendar c = Calendar.getInstance();
        return date.format(c.getTime());
    }

    /**
     * Parses English "MMM dd,yyyy" and formats it as "dd MMM yyyy" with month names from the
     * default locale. Returns null when the input does not parse.
     */
    public String dateFormatNew(final String dateStr) {

        final SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        Date parsedDate;
        try {
            // Reads with the shared English "MMM dd,yyyy" formatter, so the input month must be an
            // English abbreviation whatever the device's language.
            parsedDate = Format.parse(dateStr);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }

        // The output uses month names from the default locale, so the same input gives different
        // text on devices set to different languages.
        return outputFormat.format(parsedDate);
    }


}
