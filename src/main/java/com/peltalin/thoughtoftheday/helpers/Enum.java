/*
 * Holds the app's shared constants as groups of named strings and ints, each group declared as a
 * nested annotation type. The strings are mainly keys for intent extras and preferences, plus tags
 * for actions, callers, activities and permission requests. The ints are codes for music types,
 * languages, notification intervals and thought parts. Other helpers read these constants
 * directly, for example `Enum.Preference` keys when saving lists and `Enum.MusicType` values as
 * switch cases. Changing a value changes the stored or matched key everywhere it is used.
 */
package com.peltalin.thoughtoftheday.helpers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fields declared in an annotation type are implicitly public static final. Because they are set
 * from literals, they are compile-time constants, so they can serve as switch case labels, as in
 * ThoughtHelper.
 */
public class Enum {
    /**
     * SOURCE retention only matters where these types are applied as annotations. The constants
     * themselves are inlined into the code that uses them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlarmIntentExtras {
        /**
         * These are intent extra keys and must match exactly between sender and reader.
         * NOTIFICATIONDISMISS is all lowercase while the others are camel case, so copy each value
         * as it stands.
         */
        String NOTIFICATIONDISMISS = "notificationdismiss";
        String NOTIFICATIONMESSAGE = "notificationMessage";
        String NOTIFICATIONHOUR = "notificationHour";
        String NOTIFICATIONMINUTES = "notificationMinutes";
        String NOTIFICATIONTITLE = "notificationTitle";
        String REMINDERPREFERENCE = "reminderPreference";
        String RANDOMNOTIFICATIONS = "randomNotifications";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlarmLastRun {
        String ALARMNEWTHOUGHTLASTRUN = "AlarmNewThoughtLastRun";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlarmServiceCaller {
        /**
         * Tells the alarm service whether the boot receiver or the alarm receiver started it.
         */
        String BOOTRECEIVER = "bootReceiver";
        String ALARMRECEIVER = "alarmReceiver";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceAction {
        String STARTSERVICE = "start_service";
        String STOPSERVICE = "stop_service";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Activity {
        String MAIN = "Home";
        String DISPLAYTHOUGHTACTIVITY = "DisplayThoughtActivity";
        String NOTIFICATION = "Notification";
        String HOW2USE = "How2Use";
        String REPORTPROBLEM = "ReportProblem";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        String DOWNLOAD_TRACK = "DOWNLOAD_TRACK";
        String SAVE_IMAGE = "SAVE_IMAGE";
        String SEND_EMAIL = "SEND_EMAIL";
        String TAKE_SCREENSHOT = "TAKE_SCREENSHOT";
        String RECORD_VIDEO = "RECORD_VIDEO";
        String CONTACT = "CONTACT";
        String PLAY_FROM_URL = "PLAY_FROM_URL";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AsyncTaskCaller {
        /**
         * Tags passed with background tasks to mark which screen and action started them, so a
         * shared result handler can branch on them.
         */
        String ACTIVITYREPORTPROBLEM_SENDEMAIL = "ACTIVITYREPORTPROBLEM_SENDEMAIL";
        String ACTIVITYDISPLAYTHOUGHT_SAVEIMAGE = "ACTIVITYDISPLAYTHOUGHT_SAVEIMAGE";
        String ACTIVITYDISPLAYTHOUGHT_DOWNLOADTRACK = "ACTIVITYDISPLAYTHOUGHT_DOWNLOADTRACK";
        String DISPLAYTHOUGHTACTIVITY_TYPEWRITERRUN = "DISPLAYTHOUGHTACTIVITY_TYPEWRITERRUN";
        String DISPLAYTHOUGHTACTIVITY_SAVEAWFILE = "DISPLAYTHOUGHTACTIVITY_SAVEAWFILE";
        String DISPLAYTHOUGHTACTIVITY_SHAREAWFILE = "DISPLAYTHOUGHTACTIVITY_SHAREAWFILE";
        String DISPLAYTHOUGHTACTIVITY_SHAREVIDEO = "DISPLAYTHOUGHTACTIVITY_SHAREVIDEO";
        String DISPLAYTHOUGHTACTIVITY_SHARESCREENSHOT = "DISPLAYTHOUGHTACTIVITY_SHARESCREENSHOT";
        String DISPLAYTHOUGHTACTIVITY_LOADANIM = "DISPLAYTHOUGHTACTIVITY_LOADANIM";
        String DISPLAYTHOUGHTACTIVITY_SHAREAPP = "DISPLAYTHOUGHTACTIVITY_SHAREAPP";
        String DRAWERMENU_SHARETHISAPP = "DRAWERMENU_SHARETHISAPP";
        String DISPLAYTHOUGHTACTIVITY_SAVESCREENSHOT = "DISPLAYTHOUGHTACTIVITY_SAVESCREENSHOT";
        String ANYACTIVITY_ERRORLOG = "ANYACTIVITY_ERRORLOG";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
        /**
         * Request code for a file-pick result, matched against the code returned in the result
         * callback.
         */
        int PICKFILE_RESULT_CODE = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ThoughtComponent {
        /**
         * Indexes 0 to 2 for the three parts of a daily item: the thought, the painting and the
         * track.
         */
        int THOUGHT = 0;
        int PAINTING = 1;
        int TRACK = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationsSettings {
        /**
         * Notification channel id, kept as a string because channels are identified by string ids.
         */
        String CHANNELID = "999";
        String CHANNELDESCRIPTION = "Art&Words Notifications";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationInterval {
        /**
         * The values are not in listed order: ONCEAWEEK is 2 and TWICEAWEEK is 3. Any stored or
         * compared setting depends on these numbers, not on their position in the list.
         */
        int NEVER = 0;
        int ONCEADAY = 1;
        int TWICEAWEEK = 3;
        int ONCEAWEEK = 2;
        int ONCEAMONTH = 4;
        int TWICEAMONTH = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LanguageId {
        /**
         * Numeric language ids. They use a different order from the ISO 639-1 codes in Language
         * below, so the mapping between the two must be done by name, not by position.
         */
        int SPANISH = 1;
        int ENGLISH = 2;
        int CATALAN = 3;
        int GERMAN = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Language {
        String ENGLISH = "en";
        String SPANISH = "es";
        String CATALAN = "ca";
        String GERMAN = "de";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MusicType {
        /**
         * ThoughtHelper has switch cases only for INSTRUMENTAL and VOICE. NOMUSIC and
         * INSTRUMENTALVOICE both fall to its default branch.
         */
        int NOMUSIC = 0;
        int INSTRUMENTAL = 1;
        int VOICE = 2;
        int INSTRUMENTALVOICE = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Setting {
        /**
         * Every key here has the same string as a key in Preference: MUSIC, SPLASH,
         * TYPEWRITEREFFECT and TYPEWRITERSPEED. Both copies must be changed together or reads and
         * writes will stop matching.
         */
        String MUSIC = "pref_musictype";
        String SPLASH = "pref_splash";
        String TYPEWRITER = "pref_typewritereffect";
        String TYPEWRITERSPEED = "pref_typewriterspeed";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationRequestCode {
        int NEWTHOUGHT = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PeltaLinNotification {
        /**
         * Notification id used when posting the new-thought notification. Posting again with the
         * same id updates the existing notification instead of adding a second one.
         */
        int NEWTHOUGHT = 9996;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
        String OK = "OK";
        String KO = "KO";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Preference {
        /**
         * Preference keys. The ALREADY* keys store the seen and read lists saved by the helpers.
         * TODAYTHOUGHTDATE and TODAYTHOUGHTDATA are written by
         * ThoughtHelper.saveThoughtInPreferences.
         */
        String FONT = "pref_font";
        String FONTSIZE = "pref_fontsize";
        String LASTVERSIONRUN = "lastversionrun";
        String FIRSTAPPRUN = "firstapprun";
        String FIRSTINITIALALARM = "firstinitialalarm";
        String ALREADYREADTHOUGHTS = "alreadyreadthoughts";
        String ALREADYSEENPAINTINGS = "alreadyseenpaintings";
        String ALREADYLISTENEDTRACKS = "alreadylistenedtracks";
        String LASTTHOUGHTREADDATE = "lastthoughtreaddate";
        String TODAYNOTIFICATIONALREADYPUSHED = "todaynotificationalreadypushed";
        String TODAYTHOUGHTDATE = "todaythoughtdate";
        String TODAYTHOUGHTDATA = "todaythoughtdata";
        String LANGUAGE = "pref_language";
        String NEWTHOUGHTREMINDER = "pref_newthought_reminder";
        String SPLASH = "pref_splash";
        String TYPEWRITEREFFECT = "pref_typewritereffect";
        String TYPEWRITERSPEED = "pref_typewriterspeed";
        String MUSIC = "pref_musictype";
        String RANDOMNOTIFICATION = "pref_newthought_randomnotifications";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestPermissionSource {
        /**
         * Records which feature asked for a permission, so the permission result can resume the
         * right action.
         */
        String SAVESCREENSHOT = "SAVESCREENSHOT";
        String SAVEAWFILE = "SAVEAWFILE";
        String EXPORTDATA = "EXPORTDATA";
        String READAWFILE = "READAWFILE";
        String SAVEVIDEO = "SAVEVIDEO";
    }
}
