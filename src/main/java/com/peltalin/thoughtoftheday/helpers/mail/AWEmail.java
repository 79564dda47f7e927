/*
 * Sends an HTML email over SMTP from a JSON description, hands a file to an email app through a
 * chooser, and checks address syntax. send reads the JSON fields and builds a JavaMail session
 * with STARTTLS and a password authenticator. It then decodes the body, wraps it in the styled
 * page from format, decrypts the sender address from the app's crypto settings and sends the
 * message. Any exception on the way, including a missing JSON key, is logged, and send returns
 * "KO" instead of "OK".
 */
package com.peltalin.thoughtoftheday.helpers.mail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.helpers.AWJson;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.Cryptography;
import com.peltalin.thoughtoftheday.helpers.ExceptionHandler;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AWEmail {
  /**
   * Required keys are subject, send_to, smtp_server, smtp_port, smtp_useauth, message,
   * center_text, smtp_user and smtp_pass. contact_name and contact_email default to empty strings
   * when absent.
   */
  public static String send(final String jsonEmail) {
    String result = "KO";
    AppSettings appSettings = AppSettings.getInstance();
    JSONObject jso = AWJson.str2JSON(jsonEmail);

    try {
      String subject = jso.getString("subject");
      String sendEmailToAddress = jso.getString("send_to");
      String smtp_server = jso.getString("smtp_server");
      String smtp_port = jso.getString("smtp_port");
      String smtp_useAuth = jso.getString("smtp_useauth");
      String finalMessage = jso.getString("message");

      // parseBoolean gives true only for "true" in any letter case; any other value leaves the
      // text left-aligned.
      boolean centerText = Boolean.parseBoolean(jso.getString("center_text"));
      String contactName = jso.has("contact_name") ? jso.getString("contact_name") : "";
      String contactEmail = jso.has("contact_email") ? jso.getString("contact_email") : "";

      final String smtp_user = jso.getString("smtp_user");
      final String smtp_pass = jso.getString("smtp_pass");

      Properties properties = new Properties();
      properties.put("mail.smtp.host", smtp_server);
      properties.put("mail.smtp.port", smtp_port);
      // The auth flag is passed through as text, and JavaMail reads it as "true" or "false".
      properties.put("mail.smtp.auth", smtp_useAuth);
      properties.put("mail.smtp.starttls.enable", "true");

      // JavaMail calls this authenticator for the user name and password when the server asks for
      // authentication.
      Session session = Session.getInstance(properties, new Authenticator() {
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(smtp_user, smtp_pass);
        }
      });

      // Decode the message html
      String messageDecoded = AWJson.decode_Email(finalMessage);
      // The decoded message goes into the page as HTML, while format escapes the contact name and
      // email.
      messageDecoded = format(messageDecoded, centerText, contactName, contactEmail);
      Cryptography crypt = new Cryptography();
      String[] defCryptoInfo = appSettings.getDefCryptValues();
      String decpvt[] = Cryptography.getCryptoParams(defCryptoInfo);
      // The sender address is held encrypted and is decrypted here with parameters derived from
      // the app's default crypto values.
      String decodedEmalAccount = crypt.decrypt("e2572d0b80a7fb0875787fecdeb723c0ebd6785c0ae20602ab3df43707240b6e", decpvt);

      Message message = new MimeMessage(session);
      message.setFrom(new InternetAddress(decodedEmalAccount));
      // InternetAddress.parse accepts a comma-separated list, so send_to may name several
      // recipients.
      message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(sendEmailToAddress));
      message.setSubject(subject);
      message.setContent(messageDecoded, "text/html; charset=utf-8");

      // Transport.send connects to the server and blocks until it finishes, so send must run off
      // the main thread, where Android rejects network calls.
      Transport.send(message);
      result = "OK";

    } catch (Exception e) {
      ExceptionHandler.logException(e);
    }

    return result;
  }

  /**
   * Builds the whole page as one string: an inline style block, then a centred table with a logo
   * row, labelled name, email and message rows, and a footer. centerText only switches text-align
   * in .tdBody between center and left. The labels come from localized string resources.
   */
  private static String format(final String text, final boolean centerText, final String contactName, final String contactEmail) {
    AppSettings appSettings = AppSettings.getInstance();

    String userName = contactName;
    String senderEmail = contactEmail;
    String html =  "<!DOCTYPE html>"
                 + "<html lang='en'>";
    html = html + "<head>";
    html = html + "   <meta charset='utf-8'>";
    html = html + "   <style type=\"text/css\">";
    html = html + "\t.tdBody {";
    html = html + "\t\twidth: 230px;";
    if (centerText) {
      html = html + "\t\ttext-align: center;";
    }
    else {
      html = html + "\t\ttext-align: left;";
    }
    html = html + "\t\tpadding-left: 15px;";
    html = html + "\t\tpadding-right: 15px;";
    html = html + "\t\tbackground-color: #fbe8a3;";
    html = html + "\t\tcolor: #000000;";
    html = html + "\t}";
    html = html + "\t.tdBold {";
    html = html + "\t\tfont-weight: bold;";
    html = html + "\t}";
    html = html + "\t.padTop {";
    html = html + "\t\tpadding-top: 10px;";
    html = html + "\t}";
    html = html + "\t.padBottom {";
    html = html + "\t\tpadding-bottom: 10px;";
    html = html + "\t}";
    html = html + "\t#tdFooter {";
    html = html + "\t\twidth: 230px;";
    html = html + "\t\tpadding: 15px;";
    html = html + "\t\tborder-top: solid 5px #fff;";
    html = html + "\t\tbackground-color: #f6c61a;";
    html = html + "\t\ttext-align: center;";
    html = html + "\t\tcolor: #ffffff;";
    html = html + "\t\tborder-bottom-left-radius: 10px;";
    html = html + "\t\tborder-bottom-right-radius: 10px;";
    html = html + "\t}";
    html = html + "\t#tdLogo {";
    html = html + "\t\tborder-bottom: solid 0px #fff;";
    html = html + "\t\tdisplay:block;";
    html = html + "\t\ttext-align: center;";
    html = html + "\t\tmargin:0 auto;";
    html = html + "\t}";
    html = html + "   </style>";
    html = html + "</head>";
    html = html + "<body>";
    html = html + "   <table align=\"center\" cellpadding=\"0\" cellspacing=\"0\">";
    html = html + "   \t<tr><td><br></td></tr>";
    html = html + "   \t<tr>";
    html = html + "   \t\t<td id=\"tdLogo\">";
    html = html + "   \t\t\t<img src=\"http://www.studio-contact.example/img/peltalin_email_header.png\" />";
    html = html + "\t   \t\t</td>";
    html = html + "   \t</tr>";
    html = html + "\t\t<tr><td class=\"tdBody padTop padBottom\">";
    html = html + "\t\t    <span class=\"tdBold\">" + AWLocale.getStringResourceByName("activityreportproblem_textview_name") + ":</span><br/>";
    // htmlEncode escapes characters such as < and &, so a contact name is shown as text rather
    // than read as markup.
    html = html + "\t\t    <span>" + TextUtils.htmlEncode(userName) + "</span>";
    html = html + "\t\t</td></tr>";
    html = html + "\t\t<tr><td class=\"tdBody padBottom\">";
    html = html + "\t\t    <span class=\"tdBold\">" + AWLocale.getStringResourceByName("activityreportproblem_textview_email") + ":</span><br/>";
    html = html + "\t\t    <span>" + getEmailHtmlLinkText(senderEmail) + "</span>";
    html = html + "\t\t</td></tr>";
    html = html + "\t\t<tr><td class=\"tdBody padBottom\">";
    html = html + "\t\t    <span class=\"tdBold\">" + AWLocale.getStringResourceByName("activityreportproblem_textview_message") + ":</span><br/>";
    html = html + "\t\t    <span>" + text + "</span>";
    html = html + "\t\t</td></tr>";
    html = html + "\t\t<tr>";
    html = html + "\t\t\t<td id='tdFooter'>";
    html = html + "\t\t\t\t&copy; Copyright Art&amp;Words 2019<br>";
    html = html + "\t\t\t\t<a style=\"color: #ffffff;\"";
    html = html + " href=\"http://www.studio-contact.example\">http://www.studio-contact.example</a>";
    html = html + "\t\t\t</td>";
    html = html + "\t\t</tr>";
    html = html + "   \t<tr><td><br><br><br><br></td></tr>";
    html = html + "\t</table>";
    html = html + "</body>";
    html = html + "</html>";

    return html;
  }

  private static String getEmailHtmlLinkText(String email) {
    String encodedEmail = TextUtils.htmlEncode(email);
    return "<a href=\"mailto:" + encodedEmail + "\">" + encodedEmail + "</a>";
  }

  /**
   * Offers the file through a chooser to any app that handles ACTION_SEND. The subject is a fixed
   * label followed by the current time from Date.toString. When no app can take it, a short toast
   * is shown and the exception is logged.
   */
  public void sendFile(File file) {
    Uri uri = Uri.fromFile(file);
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.setType("text/plain");
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
    String subject = "Art&Words export file" + Calendar.getInstance().getTime().toString();
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    emailIntent.putExtra(Intent.EXTRA_TEXT, subject);
    emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

    try {
      AppSettings.getContext().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
    catch (ActivityNotFoundException ex) {
      Toast.makeText(AppSettings.getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
      ExceptionHandler.logException(ex);
    }
  }

  /**
   * Returns false for null or empty input; otherwise the whole text, not just part of it, must
   * match Android's EMAIL_ADDRESS pattern.
   */
  public static boolean isValid(CharSequence email) {
    return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }
}
