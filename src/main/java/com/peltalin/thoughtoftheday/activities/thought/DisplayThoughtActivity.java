/*
 * Shows a thought's text over a painting, with an optional music preview, and lets the user share
 * or save the result as a screenshot, a video or an export file. onCreate checks connectivity,
 * then start and setActivityLayout read the ids from the launching intent, fill the signature
 * texts and spinners, and wait for a first layout pass before Picasso loads the painting. When the
 * painting is drawn, onBackgroundRendered shrinks it if it overlaps the bottom menu, sets the text
 * and may run the typewriter, whose end re-enables the controls. Share and save choices set
 * outputPath and the mustShare/mustCopy2Gallery flags, run background work through TaskRunner, and
 * continue in callbacks that switch on a caller string. Video settings are handed over through
 * VideoHelper's static fields.
 */
package com.peltalin.thoughtoftheday.activities.thought;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.preference.PreferenceManager;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.main.ActionListeners;
import com.peltalin.thoughtoftheday.activities.main.RoundedTransformation;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.shared.BaseActivity;
import com.peltalin.thoughtoftheday.activities.thought.SpinnerAdapters.CustomAnimationsSpinnerAdapter;
import com.peltalin.thoughtoftheday.activities.thought.SpinnerAdapters.CustomSaveSpinnerAdapter;
import com.peltalin.thoughtoftheday.activities.thought.SpinnerAdapters.CustomShareSpinnerAdapter;
import com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces.FileListeners;
import com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces.ImageListeners;
import com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces.TrackListeners;
import com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces.TypewriterListeners;
import com.peltalin.thoughtoftheday.activities.thought.result.FileProcessingResult;
import com.peltalin.thoughtoftheday.activities.thought.result.ImageProcessingResult;
import com.peltalin.thoughtoftheday.component.Drawer.AWDrawer;
import com.peltalin.thoughtoftheday.component.Drawer.AWDrawerMenu;
import com.peltalin.thoughtoftheday.component.view.AWDialog;
import com.peltalin.thoughtoftheday.component.view.AWToast;
import com.peltalin.thoughtoftheday.component.view.Typewriter;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWDate;
import com.peltalin.thoughtoftheday.helpers.AWFile;
import com.peltalin.thoughtoftheday.helpers.AWHttp;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWPermission;
import com.peltalin.thoughtoftheday.helpers.AWPreferences;
import com.peltalin.thoughtoftheday.helpers.AWScreen;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.peltalin.thoughtoftheday.helpers.TaskRunner;
import com.peltalin.thoughtoftheday.helpers.TrackHelper;
import com.peltalin.thoughtoftheday.helpers.VideoHelper;
import com.peltalin.thoughtoftheday.helpers.audio.ApplicationMediaPlayer;
import com.peltalin.thoughtoftheday.helpers.audio.PlayMp3Service;
import com.peltalin.thoughtoftheday.helpers.audio.SpotifyTrack;
import com.peltalin.thoughtoftheday.helpers.image.ImageHelper;
import com.peltalin.thoughtoftheday.helpers.image.ScreenshotSaver;
import com.peltalin.thoughtoftheday.helpers.notification.AWNotification;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.peltalin.thoughtoftheday.model.AWThought;
import com.peltalin.thoughtoftheday.model.AWTrack;
import com.peltalin.thoughtoftheday.model.Language;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Track;

public class DisplayThoughtActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ImageListeners, TypewriterListeners, TrackListeners, ActionListeners, FileListeners
{
	// Fields ---------------------------------------------------------------------------------------------------------------------------------------------------------------
	private static String source;

	/**
	 * Both are loaded in loadAll and are null when the selected id is 0. The signature setters and
	 * the export payload dereference them.
	 */
	private AWThought thought;
	private AWPainting painting;

	/**
	 * Result of the last connectivity check. setClickListeners also uses it to decide whether
	 * play/pause and the track line are shown.
	 */
	private boolean isOnline;
	/**
	 * Progress dialog shown while a video is built. start dismisses it when it is set, and failure
	 * paths in the video steps close it.
	 */
	private AlertDialog dialog;
	/**
	 * Created once. showNoInternetDialog does nothing while this is non-null, so repeated Accept
	 * presses while offline do not stack new dialogs.
	 */
	private AWDialog noInternetDialog;
	/**
	 * Original painting bitmap, captured the first time hidePainting runs so it can be restored
	 * after a blank bitmap has been shown.
	 */
	private Bitmap bmpBackground;
	/**
	 * Position and elapsed time reported by the typewriter when it finishes. shareVideo passes
	 * both to VideoHelper.
	 */
	private int typewriterIndex;
	private long typewriterTime;
	/**
	 * Four times the measured height of the painting signature title, set in loadAll before the
	 * painting loads. It is static, so every instance sees the last measured value.
	 */
	private static int frameInfoHeight;
	/**
	 * Animation name for the selected animation spinner position. prepareVideoComponents copies
	 * that animation to the cache folder.
	 */
	private String videoAnim;
	/**
	 * Height given to the thought view. It is first the laid-out painting height, then the shrunk
	 * height if adjustLayout runs.
	 */
	private int realBitmapHeight;
	/**
	 * Music stream volume saved in start. resetMediaPlayer applies it again when the screen
	 * closes.
	 */
	private int volume;
	/**
	 * Random per-setup base name shared by the screenshot, the downloaded track and the video
	 * files.
	 */
	private String outputFilename;
	/**
	 * Names the pending action that onRequestPermissionsResult resumes: EXPORTDATA, SAVESCREENSHOT
	 * or SAVEVIDEO.
	 */
	private String requestPermissionSource;
	/**
	 * Export payload and caller tag are kept so the permission callback can rebuild the FileWriter
	 * parameters.
	 */
	private String exportFileData;
	private String asyncTaskCaller;
	/**
	 * Target directory of the current action. Most actions reset it to outputPathCache before
	 * writing.
	 */
	private String outputPath;
	private String outputPathCache;
	/**
	 * llVideoLayout, the view captured for share screenshots.
	 */
	private View view2Capture;

	/**
	 * Track chosen from the intent or the launch source. It is replaced by a random track once a
	 * preview turns out to be missing.
	 */
	private int trackId;
	/**
	 * Kept so onTrackGet can ask for another track with the same token. It stays null when a
	 * cached preview URL was used.
	 */
	private String spotifyToken;
	/**
	 * Once false, getTrack picks random tracks of the user's music type instead of using the
	 * current trackId.
	 */
	private boolean trackPreview = true;
	/**
	 * URL used by the Play button and by TrackDownloader when a video gets audio.
	 */
	private String trackPreviewUrl;

	/**
	 * Each spinner sets exactly one of these flags to true. The flags decide whether a finished
	 * recording is shared or copied.
	 */
	private boolean mustShare, mustCopy2Gallery;


	/**
	 * Stores the token for later retries and asks for the track with it.
	 */
	@Override
	public void onTokenGet(String token)
	{
		spotifyToken = token;
		getTrack(token);
	}


	/**
	 * With a preview URL, this caches it under trackId, starts playback and fills the track line.
	 * Without one, it switches getTrack to random tracks and asks again with the stored token. The
	 * retries go on until a track with a preview arrives or getTrack makes no request.
	 */
	@Override
	public void onTrackGet(Track track)
	{
		trackPreviewUrl = track.preview_url;
		if(trackPreviewUrl != null)
		{
			TrackHelper.addTrackPreviewUrl2Cache(trackPreviewUrl, trackId);
			playFromUrl(trackPreviewUrl);

			// Fill "track details" text
			setTrackDetailsTexts(track);
		}
		else
		{
			trackPreview = false;
			getTrack(spotifyToken);
		}
	}


	/**
	 * Passes the URL to PlayMp3Service in the extra "trackPreviewUrl". Each call sends a new start
	 * command, which is how the Play button replays the preview.
	 */
	private void playFromUrl(String url)
	{
		Intent serviceIntent = new Intent(this, PlayMp3Service.class);
		serviceIntent.putExtra("trackPreviewUrl", url);
		startService(serviceIntent);
	}


	/**
	 * Shows "name (first artist)", reading artists.get(0), so the track needs at least one artist.
	 * With a Spotify link in external_urls the text becomes a tappable link. The cached-preview
	 * path passes an empty map and gets plain text.
	 */
	private void setTrackDetailsTexts(Track track)
	{
		TextView tvTrackDetails = findViewById(R.id.tvTrackDetails);
		String trackName = track.name + " (" + track.artists.get(0).name + ")";
		String trackSpotifyUrl = track.external_urls.get("spotify");
		if (trackSpotifyUrl != null)
		{
			tvTrackDetails.setText(AWUtils.fromHtml(getFullTrackUrlHtmlLinkText(trackName, trackSpotifyUrl)));
			tvTrackDetails.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
		{
			tvTrackDetails.setText(trackName);
		}
	}


	/**
	 * Wraps the name in a blue anchor pointing at the URL, inserting both strings as given.
	 * setGooglePlayUrl reuses it with the same string for both.
	 */
	private String getFullTrackUrlHtmlLinkText(String trackName, String trackUrl)
	{
		return "<span style=\"color: #0000FF;\"><a href=\"" + trackUrl + "\">" + trackName + "</a></span>";
	}


	/**
	 * TrackDownloader result. "OK" goes on to recording; any other value closes the progress
	 * dialog, clears VideoHelper's reference to it and shows the video problem message.
	 */
	@Override
	public void onTrackDownloaded(String retValue)
	{
		if(retValue.equals("OK"))
		{
			recordVideo();
		}
		else
		{
			VideoHelper.dialog = null;
			dialog.dismiss();
			VideoHelper.dialog = null;

			String message = AWLocale.getStringResourceByName("activity_displaythought_videogenerationproblem");
			new AWToast(this).show(message, Toast.LENGTH_LONG);
		}
	}


	/**
	 * Stores the typewriter results for a later video, then re-enables the controls that
	 * setTypewriterOn disabled.
	 */
	@Override
	public void onTypewriterFinished(int typewriterIndex, long typewriterTime)
	{
		this.typewriterIndex = typewriterIndex;
		this.typewriterTime = typewriterTime;

		enableControls();
	}


	/**
	 * Restores the normal icons and enables the same five controls that disableControls greys out.
	 * The two methods must be changed together.
	 */
	private void enableControls()
	{
		Spinner spinner = findViewById(R.id.shareSpinner);
		spinner.setBackgroundResource(R.drawable.ic_share_icon);
		spinner.setEnabled(true);

		spinner = findViewById(R.id.saveSpinner);
		spinner.setBackgroundResource(R.drawable.ic_save_icon);
		spinner.setEnabled(true);

		ImageView buttonHideText = findViewById(R.id.ivHideText);
		buttonHideText.setImageResource(R.drawable.ic_text_icon);
		buttonHideText.setEnabled(true);

		ImageView buttonHidePainting = findViewById(R.id.ivHidePainting);
		buttonHidePainting.setImageResource(R.drawable.ic_painting_icon);
		buttonHidePainting.setEnabled(true);

		spinner = findViewById(R.id.animSpinner);
		spinner.setBackgroundResource(R.drawable.ic_effect_icon);
		spinner.setEnabled(true);
	}


	private void onRecordVideoFinished(String retValue)
	{
		// A failed recording shows the video problem instead of sharing or copying a missing file.
		if(!retValue.equals("OK"))
		{
			new AWToast(this).show(AWLocale.getStringResourceByName("activity_displaythought_videogenerationproblem"), Toast.LENGTH_LONG);
			return;
		}
		// The recording has succeeded at this point, so the .mp4 under outputPath and
		// outputFilename exists for sharing or copying.
		if(mustShare)
		{
			shareRecordedVideo();
		}
		if(mustCopy2Gallery)
		{
			// VideoSaver gets the base name and directory of the recording. Its result string goes
			// to onVideoSaved.
			VideoSaver task = new VideoSaver(new String[] { outputFilename, outputPath }, this);
			new TaskRunner().executeAsync(task, this::onVideoSaved);
		}
	}


	/**
	 * Builds the path outputPath/outputFilename.mp4; a base name N in the cache folder gives
	 * cache/N.mp4. The file is shared through a FileProvider URI whose authority is the package
	 * name plus ".PeltaLin.provider", which must match the declared provider or getUriForFile
	 * throws.
	 */
	private void shareRecordedVideo()
	{
		String path = outputPath + "/" + outputFilename + ".mp4";
		File file = new File(path);

		Uri contentUri = FileProvider.getUriForFile(AppSettings.getContext(), AppSettings.getContext().getPackageName() + ".PeltaLin.provider", file);

		ArrayList<Uri> uris = new ArrayList<>();
		uris.add(contentUri);

		// Every share call in this class sets this static reference just before calling shareFile.
		AWDrawerMenu.activity = new WeakReference<>(this);
		AWDrawerMenu.shareFile(uris, "video/mp4");
	}


	/**
	 * Only "OK" counts as success; any other value shows the failure text.
	 */
	private void onVideoSaved(String retValue)
	{
		// Show results
		String successMessage = AWLocale.getStringResourceByName("displaythoughtactivity_savevideo_ok");
		String errorMessage = AWLocale.getStringResourceByName("displaythoughtactivity_savevideo_ko");

		String message = retValue.equals("OK") ? successMessage : errorMessage;
		new AWToast(this).show(message, Toast.LENGTH_LONG);
	}


	/**
	 * Runs once the painting is laid out. checkOverlap may shrink the painting and overwrite
	 * realBitmapHeight before setThoughtLayoutHeight copies that height, so the order matters. The
	 * notification id comes from the extra "notificationdismiss", default 0.
	 */
	@Override
	public void onBackgroundRendered(int realBitmapHeight)
	{
		checkOverlap();
		AWNotification.dismissNotification(getIntent().getIntExtra("notificationdismiss", 0));

		setThoughtLayoutHeight();
		setThought();
		startThought();
		setThoughtVisible();

		setPlayPauseButtons();
	}


	/**
	 * The margin is computed in a posted runnable so the painting's screen position and height are
	 * final. The play/pause row is then centred on the painting's bottom edge and made visible.
	 */
	private void setPlayPauseButtons()
	{
		LinearLayout llPlayPause = findViewById(R.id.llPlayPause);
		ImageView ivBackground = findViewById(R.id.ivBackground);

		ivBackground.post(() ->
		{
			int marginTop = getPlayPauseMarginTop(ivBackground);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, marginTop, 0, 0);
			llPlayPause.setLayoutParams(params);

			llPlayPause.setVisibility(View.VISIBLE);
		});
	}


	/**
	 * Computes painting bottom on screen, minus status bar, minus title row, minus half the
	 * play/pause row. Example: top 300, height 800, status bar 60, title 100, row 80 gives
	 * 300+800-60-100-40 = 900. AppSettings.getContext() must be an Activity, as onCreate sets it.
	 */
	private int getPlayPauseMarginTop(ImageView ivBackground)
	{
		int[] coordinates = new int[2];
		ivBackground.getLocationOnScreen(coordinates);
		int coordinatesBackgroundBottom = coordinates[1] + ivBackground.getHeight() - AWScreen.getStatusBarHeight((Activity) AppSettings.getContext());

		int titleHeight = findViewById(R.id.llTitle).getHeight();

		int playPauseHeight = findViewById(R.id.llPlayPause).getHeight();
		return coordinatesBackgroundBottom - titleHeight - playPauseHeight / 2;
	}


	/**
	 * Makes the thought view exactly as tall as the painting, so longer text scrolls inside that
	 * height.
	 */
	private void setThoughtLayoutHeight()
	{
		TextView tvThought = findViewById(R.id.tvThought);
		tvThought.getLayoutParams().height = realBitmapHeight;
	}


	/**
	 * Only a positive overlap between the painting and the bottom menu, with room kept for the
	 * frame info block, leads to a resize.
	 */
	private void checkOverlap()
	{
		int overlap = AWScreen.viewsOverlapHeight(findViewById(R.id.ivBackground), findViewById(R.id.llBottomMenu), getTotalFrameInfoHeight());

		if(overlap > 0)
		{
			adjustLayout(overlap);
		}
	}


	/**
	 * Space kept below the painting: the measured frameInfoHeight, the block's top padding and top
	 * margin, plus a fixed 20dp. frameInfoHeight is set before loadPainting, so it is non-zero
	 * here.
	 */
	private int getTotalFrameInfoHeight()
	{
		// Get frame info height
		LinearLayout llFrameInfo = findViewById(R.id.llFrameInfo);
		int frameInfoPaddingTop = llFrameInfo.getPaddingTop();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llFrameInfo.getLayoutParams();
		int frameInfoMarginTop = params.topMargin;
		int frameInfoMargin = AWScreen.dp2px(20, this);

		return frameInfoHeight + frameInfoPaddingTop + frameInfoMarginTop + frameInfoMargin;
	}


	/**
	 * Shrinks the painting, the thought frame and the frame info width to one new size. The new
	 * height is stored for setThoughtLayoutHeight.
	 */
	private void adjustLayout(int overlap)
	{
		int[] measures = calculateNewBitmapSize(overlap);

		// Store real bitmap height
		realBitmapHeight = measures[1];

		// Resize bitmap
		resizeBitmap(measures);

		// Resize RelativeLayout
		resizeRlThought(measures);

		// Parametrize frame info LinearLayout width
		LinearLayout llFrameInfo = findViewById(R.id.llFrameInfo);
		llFrameInfo.getLayoutParams().width = measures[0];
	}


	/**
	 * Tablets lose an extra 20dp. The width keeps the aspect ratio in int arithmetic, multiplying
	 * before dividing. Example: 1000x1500 with overlap 300 gives height 1200 and width
	 * 1000*1200/1500 = 800. It needs a laid-out painting with non-zero height.
	 */
	private int[] calculateNewBitmapSize(int overlap)
	{
		overlap = AWUtils.isTablet(this) ? overlap + AWScreen.dp2px(20, this) : overlap;

		int[] measures = new int[2];
		ImageView background = findViewById(R.id.ivBackground);
		int originalHeight = background.getHeight();
		int newHeight = originalHeight - overlap;
		int newWidth = background.getWidth() * newHeight / originalHeight;

		measures[0] = newWidth;
		measures[1] = newHeight;

		return measures;
	}


	/**
	 * Only the ImageView's layout params change; the bitmap itself is not resampled.
	 */
	private void resizeBitmap(int[] measures)
	{
		ImageView background =  findViewById(R.id.ivBackground);
		background.getLayoutParams().width = measures[0];
		background.getLayoutParams().height = measures[1];
	}


	/**
	 * The casts expect rlThought's parent to be a LinearLayout. If the cast fails, the exception
	 * is printed and the frame keeps its size.
	 */
	private void resizeRlThought(int[] measures)
	{
		try
		{
			FrameLayout rlThought = findViewById(R.id.rlThought);
			ViewGroup.LayoutParams params = rlThought.getLayoutParams();
			((LinearLayout.LayoutParams) params).width = measures[0];
			((LinearLayout.LayoutParams) params).height = measures[1];
			rlThought.setLayoutParams(params);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Runs when Picasso fails. It hides the loading text and offers two links: Cancel resets the
	 * player and closes the screen, and Retry hides the error and reruns setActivityLayout.
	 */
	private void showPaintingError()
	{
		LinearLayout llPaintingError = findViewById(R.id.llPaintingError);
		llPaintingError.setVisibility(View.VISIBLE);

		TextView tvLoading = findViewById(R.id.tvLoading);
		tvLoading.setVisibility(View.GONE);
		TextView tvPaintingError = findViewById(R.id.tvPaintingError);
		tvPaintingError.setVisibility(View.VISIBLE);

		String linkRetry = AWLocale.getStringResourceByName("displaythoughtactivity_downloadbitmap_retry");
		String linkCancel = AWLocale.getStringResourceByName("displaythoughtactivity_downloadbitmap_cancel");

		// Cancel link
		TextView tvPaintingCancel = findViewById(R.id.tvPaintingCancel);
		tvPaintingCancel.setVisibility(View.VISIBLE);
		tvPaintingCancel.setText(AWUtils.fromHtml(AWAppearance.getHtmlLinkText(linkCancel)));
		tvPaintingCancel.setOnClickListener(view ->
		{
			resetMediaPlayer();

			finish();
		});

		// Retry link
		TextView tvPaintingRetry = findViewById(R.id.tvPaintingRetry);
		tvPaintingRetry.setVisibility(View.VISIBLE);
		tvPaintingRetry.setText(HtmlCompat.fromHtml(AWAppearance.getHtmlLinkText(linkRetry), HtmlCompat.FROM_HTML_MODE_LEGACY));
		tvPaintingRetry.setOnClickListener(view ->
		{
			llPaintingError.setVisibility(View.GONE);
			tvLoading.setVisibility(View.VISIBLE);
			tvPaintingError.setVisibility(View.GONE);
			tvPaintingRetry.setVisibility(View.GONE);
			tvPaintingCancel.setVisibility(View.GONE);

			// A retry reruns the whole setup, including a new output file name, a new track lookup
			// and a new layout listener that loads the painting again.
			setActivityLayout();
		});
	}


	// Private methods ------------------------------------------------------------------------------------------------------------------------------------------------------
	private void getSpotifyToken()
	{
		// Nothing is requested while the music preference is off.
		if(isMusicOn())
		{
			AWTrack track = TrackHelper.findTrackByIdInAlreadyListened(trackId);
			// A preview URL already cached for this track skips the token request. onTrackGet then
			// receives a Track that carries that URL with the name and artist of the track's row
			// (the cache holds no Spotify link), and spotifyToken stays null.
			if (track != null && track.getSpotifyPreviewUrl() != null)
			{
				Track trackAux = new Track();
				trackAux.preview_url = track.getSpotifyPreviewUrl();
				AWTrack details = AWTrack.getTrack(trackId);
				ArtistSimple artist = new ArtistSimple();
				artist.name = details.getAuthor();
				trackAux.name = details.getName();
				trackAux.artists = Collections.singletonList(artist);
				trackAux.external_urls = Collections.emptyMap();

				onTrackGet(trackAux);
			}
			else
			{
				// get spotify token
				AWHttp._listener = this;
				// The activity, set as the static listener just above, receives the token in
				// onTokenGet.
				AWHttp.getSpotifyToken();
			}
		}
	}


	/**
	 * Music type 0 means music off. Other values are music types; getTrack also uses them to pick
	 * random tracks.
	 */
	private boolean isMusicOn()
	{
		return AWPreferences.getMusicType() != 0;
	}


	/**
	 * Applies the thought font and scales the size by the pref_fontsize percentage: 48px at 125
	 * gives 60px. If the measured text would be taller than the painting, three line breaks, each
	 * followed by a space, are appended, which adds three lines of scrollable height.
	 */
	private void setThought()
	{
		String thoughtText = thought.getThought();

		Typewriter tvThought = findViewById(R.id.tvThought);
		AWAppearance.setCustomFont_Thought(tvThought, null, null);

		// Fontsize
		tvThought.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvThought.getTextSize() * Float.parseFloat(AWPreferences.settingValue("pref_fontsize")) / 100);

		boolean truncate = getRealTvThoughtHeight(tvThought.getTextSize(), tvThought.getWidth(), thoughtText) > findViewById(R.id.ivBackground).getHeight();

		thoughtText = truncate ? thoughtText + System.getProperty("line.separator") + " " + System.getProperty("line.separator") + " " + System.getProperty("line.separator") + " " : thoughtText;

		tvThought.setMovementMethod(new ScrollingMovementMethod());
		tvThought.setText(thoughtText);
	}


	/**
	 * The typewriter check is posted so it runs after the text set by setThought is laid out. With
	 * the effect off, the text stays as set.
	 */
	private void startThought()
	{
		Typewriter tvThought = findViewById(R.id.tvThought);
		tvThought.post(() ->
		{
			// Typewriter effect?
			if (AWPreferences.isSettingOn("pref_typewritereffect", true))
			{
				setTypewriterOn();
			}
		});
	}


	// Measures the text height before the TextView has been rendered
	private int getRealTvThoughtHeight(float textSize, int width, String text)
	{
		TextPaint textPaint = new TextPaint();
		textPaint.isAntiAlias();
		textPaint.setTextSize(textSize);
		StaticLayout staticLayout;
		int height;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Both branches build the same centred layout with no extra spacing and with font
			// padding included. The builder is used from API 23 on, and the older constructor
			// below that.
			staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(0.0f, 1.0f).setIncludePad(true).build();
			height = staticLayout.getHeight();
		}
		else
		{
			staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
			height = staticLayout.getHeight();
		}
		return height;
	}


	/**
	 * Reads back the full text, including any padding lines, and replays it character by
	 * character. The controls stay disabled until onTypewriterFinished.
	 */
	private void setTypewriterOn()
	{
		// Get final text and clear textView
		Typewriter tvThought = findViewById(R.id.tvThought);
		String finalText = tvThought.getText().toString();

		// Disable controls: share poinup; save poinup; hide text; hide painting; effects poinup
		disableControls();

		initializeTypewriter();

		// Speed
		String speed = AWPreferences.settingValue("pref_typewriterspeed");
		// An empty speed preference falls back to 140, which is used as the character delay.
		speed = speed.equals("") ? "140" : speed;
		tvThought.setCharacterDelay(Integer.parseInt(speed));

		tvThought.animateText(finalText);
	}


	/**
	 * Greys out and disables share, save, hide text, hide painting and effects while the
	 * typewriter runs.
	 */
	private void disableControls()
	{
		Spinner spinner = findViewById(R.id.shareSpinner);
		spinner.setBackgroundResource(R.drawable.ic_share_icon_grey);
		spinner.setEnabled(false);

		spinner = findViewById(R.id.saveSpinner);
		spinner.setBackgroundResource(R.drawable.ic_save_icon_grey);
		spinner.setEnabled(false);

		ImageView buttonHideText = findViewById(R.id.ivHideText);
		buttonHideText.setImageResource(R.drawable.ic_text_icon_grey);
		buttonHideText.setEnabled(false);

		ImageView buttonHidePainting = findViewById(R.id.ivHidePainting);
		buttonHidePainting.setImageResource(R.drawable.ic_painting_icon_grey);
		buttonHidePainting.setEnabled(false);

		spinner = findViewById(R.id.animSpinner);
		spinner.setBackgroundResource(R.drawable.ic_effect_icon_grey);
		spinner.setEnabled(false);
	}


	/**
	 * Sets Typewriter's static capture view, start time and listener, and resets
	 * ImageHelper._mIndex to 0. All of this happens before animateText starts.
	 */
	private void initializeTypewriter()
	{
		LinearLayout videoLayout = findViewById(R.id.llVideoLayout);

		Typewriter.view2Capture = new WeakReference<>(videoLayout);
		Typewriter._startTime = System.currentTimeMillis();
		Typewriter.listener = this;
		ImageHelper._mIndex = 0;
	}


	/**
	 * The thought, its frame and the frame info block are revealed only after the painting has
	 * been sized.
	 */
	private void setThoughtVisible()
	{
		findViewById(R.id.tvThought).setVisibility(View.VISIBLE);
		findViewById(R.id.rlThought).setVisibility(View.VISIBLE);
		findViewById(R.id.llFrameInfo).setVisibility(View.VISIBLE);
	}


	/**
	 * The request code and grant arrays are not read. The method resumes whichever action
	 * requestPermissionSource names and checks the write permission again itself. EXPORTDATA
	 * rebuilds the FileWriter parameters from the stored fields.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestPermissionSource)
		{
			case "EXPORTDATA":
			{
				String[] parameters = { outputPath, exportFileData, asyncTaskCaller };

				if(AWPermission.hasWritePermission())
				{
					// Call AsyncTask to save file
					FileWriter task = new FileWriter(parameters, this);
					new TaskRunner().executeAsync(task, this::onFileSaved);
				}
				else
				{
					toastNoWritePermissions();
				}
			}
			break;
			case "SAVESCREENSHOT":
				if(AWPermission.hasWritePermission())
				{
					saveScreenshot();
				}
				else
				{
					toastNoWritePermissions();
				}
				break;
			case "SAVEVIDEO":
				if(AWPermission.hasWritePermission())
				{
					saveVideo();
				}
				else
				{
					toastNoWritePermissions();
				}
				break;
		}
	}


	private void toastNoWritePermissions()
	{
		String text = AWLocale.getStringResourceByName("activity_displaythought_savenotpossibleifnopermissions");
		new AWToast(this).show(text, Toast.LENGTH_LONG);
	}


	/**
	 * After the normal back handling, it resets the shared player to the saved volume, stops the
	 * typewriter and clears temporary files in the background with an empty result callback.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		AWAppearance.doTransitionOut(this);

		resetMediaPlayer();
		stopTypewriter();
		new TaskRunner().executeAsync(new TmpFilesCleaner(), v -> {});
	}


	/**
	 * Shared by back navigation and the Cancel link of the painting error.
	 */
	private void resetMediaPlayer()
	{
		ApplicationMediaPlayer.get().reset();
		ApplicationMediaPlayer.get().setVolume(volume, volume);
	}


	private void stopTypewriter()
	{
		Typewriter tw = findViewById(R.id.tvThought);
		tw.stop();
	}


	// Override methods -----------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);
		// Stores this activity as the app context. getPlayPauseMarginTop later casts it back to
		// Activity.
		AppSettings.setContext(this);
		setContentView(R.layout.activity_thought);

		AWAppearance.createActionBar();
		checkInternetConnection();
	}


	/**
	 * Offline shows the dialog, whose Accept button calls this method again. Online continues
	 * straight to start.
	 */
	private void checkInternetConnection()
	{
		isOnline = AWHttp.isOnline();

		// Initialize
		if(!isOnline)
		{
			showNoInternetDialog();
		}
		else
		{
			start();
		}
	}


	/**
	 * Built only while the field is null. Cancel dismisses it and starts anyway with isOnline
	 * still false, so the music controls stay hidden.
	 */
	private void showNoInternetDialog()
	{
		String title = AWLocale.getStringResourceByName("requestpermission_title");
		String message = AWLocale.getStringResourceByName("activity_displaythought_notonline");

		String positiveButtonText = AWLocale.getStringResourceByName("customalert_accept");
		String negativeButtonText = AWLocale.getStringResourceByName("customalert_cancel");

		if(noInternetDialog == null)
		{
			noInternetDialog = new AWDialog(this);
			Runnable positiveRunnable = this::checkInternetConnection;
			Runnable negativeRunnable = () ->
			{
				noInternetDialog.dismiss();
				start();
			};

			noInternetDialog.title = title;
			noInternetDialog.message = message;
			noInternetDialog.closeOnAccept = true;
			noInternetDialog.textColor = Color.parseColor("#ffffff");
			noInternetDialog.positiveButtonText = positiveButtonText;
			noInternetDialog.positiveRunnable = positiveRunnable;
			noInternetDialog.negativeButtonText = negativeButtonText;
			noInternetDialog.negativeRunnable = negativeRunnable;
			noInternetDialog.dismiss = false;

			noInternetDialog.createYesNoDialog();
		}
	}


	/**
	 * Dismisses any open dialog, then calls AWPreferences.setCryptPreferences, saves the volume
	 * and builds the layout, in that order.
	 */
	private void start()
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
		if(noInternetDialog != null)
		{
			noInternetDialog.dismiss();
		}

		AWPreferences.setCryptPreferences();

		saveVolumeState();

		setActivityLayout();
	}


	/**
	 * If the audio service is unavailable, volume keeps its previous value, which starts at 0.
	 */
	private void saveVolumeState()
	{
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null)
		{
			volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}


	/**
	 * The Retry link also runs this. Each run registers the drawer listener again and creates a
	 * new random output name, which ImageHelper receives through its static fields.
	 */
	private void setActivityLayout()
	{
		setLastThoughtReadDate();
		AWAppearance.setStatusBarColor(this);

		AWDrawerMenu.listener = this;
		AWDrawer.setupDrawer(this);

		outputPathCache = AppSettings.getInstance().outputPathCache;

		findViewById(R.id.tvLoading).setVisibility(View.VISIBLE);

		view2Capture = findViewById(R.id.llVideoLayout);

		setHideButtonsTag();

		// Painting and thought signatures titles
		setSignaturesTitles();

		// file name
		outputFilename = AWLocale.getStringResourceByName("thought_literal") + AWUtils.getRandom10000();
		// All output starts in the cache directory.
		outputPath = outputPathCache;
		ImageHelper._outputFilename = outputFilename;
		ImageHelper._outputPath = outputPath;

		loadAll();
	}


	/**
	 * The same date goes to both the package-named and the default shared preferences, under the
	 * same key.
	 */
	private void setLastThoughtReadDate()
	{
		// Save current date
		String thoughtDate = AWDate.generateDate4Insert(Calendar.getInstance());
		getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("lastthoughtreaddate", thoughtDate).apply();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("lastthoughtreaddate", thoughtDate).apply();
	}


	/**
	 * Selects the painting, thought and track and fills the texts and controls. The painting loads
	 * only after the painting signature title has a non-zero height, which gives frameInfoHeight
	 * four times that value. The listener removes itself, so this happens once per setup.
	 */
	private void loadAll()
	{
		// Load painting and thought data; track as well
		getSpotifyToken();

		int idLanguage = Language.getIdLanguage();

		painting = getPainting();
		thought = getThought(idLanguage);

		setTrackId();

		setThoughtSignature(thought);
		setPaintingSignature(painting);
		setCopyrightSignature();
		setGooglePlayUrl();
		SpotifyTrack.trackNotFoundCounter = 0;

		setSpinners();
		setClickListeners(isMusicOn());

		final TextView sigTitle = findViewById(R.id.tvPaintingSignatureTitle);
		ViewTreeObserver vto = sigTitle.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{

				int viewHeight = sigTitle.getHeight();
				if(viewHeight != 0)
				{
					sigTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					frameInfoHeight = viewHeight * 4;
					loadPainting();
				}
			}
		});
	}


	/**
	 * Same precedence as getPainting: the idTrack extra (default -1), replaced by 1 for the
	 * how-to-use source or by today's id in slot 2 for notifications. A non-positive id makes
	 * getTrack skip the request.
	 */
	private void setTrackId()
	{
		trackId = getIntent().getIntExtra("idTrack", -1);
		if(AWUtils.isHow2UseParent(source))
		{
			trackId = 1;
		}
		else if(AWUtils.isNotificationParent(source))
		{
			trackId = AWPreferences.getTodaysElementIdFromPreferences(2, this);
		}
	}


	/**
	 * Loads the painting URL with 10dp rounded corners. On success the height is read in a posted
	 * runnable, once the ImageView has laid out the image, and onBackgroundRendered continues. On
	 * failure the error block appears.
	 */
	private void loadPainting()
	{
		final ImageView ivBackground = findViewById(R.id.ivBackground);

		int cornerRadius = AWScreen.dp2px(10, this);
		Picasso.get()
			.load(painting.getUrl())
			.transform(new RoundedTransformation(cornerRadius, 0))
			.into(ivBackground, new Callback()
		{
			@Override
			public void onSuccess()
			{
				findViewById(R.id.tvLoading).setVisibility(View.GONE);
				ivBackground.post(() ->
				{
					realBitmapHeight = ivBackground.getHeight();
					onBackgroundRendered(realBitmapHeight);
				});
			}

			@Override
			public void onError(Exception e)
			{
				showPaintingError();
			}
		});
	}


	/**
	 * Seeds the tags that hideText and hidePainting toggle. Those handlers call equals on the tag,
	 * so it must not be null.
	 */
	private void setHideButtonsTag()
	{
		findViewById(R.id.ivHideText).setTag(View.VISIBLE);
		findViewById(R.id.ivBackground).setTag(View.VISIBLE);
	}


	/**
	 * Appends ": " to each title text already in the layout.
	 */
	private void setSignaturesTitles()
	{
		TextView paintingSignatureTitle = findViewById(R.id.tvPaintingSignatureTitle);
		TextView thoughtSignatureTitle = findViewById(R.id.tvThoughtSignatureTitle);
		TextView trackDetailsTitle = findViewById(R.id.tvTrackDetailsTitle);

		paintingSignatureTitle.setText(String.format("%s: ", paintingSignatureTitle.getText()));
		thoughtSignatureTitle.setText(String.format("%s: ", thoughtSignatureTitle.getText()));
		trackDetailsTitle.setText(String.format("%s: ", trackDetailsTitle.getText()));
	}


	/**
	 * Also stores source for getThought and setTrackId. The id comes from idPainting (default -1),
	 * forced to 1 for the how-to-use source or read from today's slot 1 for notifications. An id
	 * of 0 yields null.
	 */
	private AWPainting getPainting()
	{
		source = getIntent().getStringExtra("source");
		Intent intent = getIntent();
		int idPainting = intent.getIntExtra("idPainting", -1);

		// Painting for how2use
		if(AWUtils.isHow2UseParent(source))
		{
			idPainting = 1;
		}
		else if(AWUtils.isNotificationParent(source))
		{
			idPainting = AWPreferences.getTodaysElementIdFromPreferences(1, this);
		}

		return idPainting != 0? AWPainting.getPainting(idPainting) : null;
	}


	/**
	 * Same selection as getPainting, with slot 0 and a fixed id of 3 for the how-to-use source.
	 * The id is looked up together with the language id.
	 */
	private AWThought getThought(int idLanguage)
	{
		int idThought = getIntent().getIntExtra("idThought", -1);
		if(AWUtils.isHow2UseParent(source))
		{
			idThought = 3;
		}
		else if(AWUtils.isNotificationParent(source))
		{
			idThought = AWPreferences.getTodaysElementIdFromPreferences(0, this);
		}

		return idThought != 0? AWThought.getThought(idThought, idLanguage) : null;
	}


	/**
	 * While trackPreview is true the current trackId is used. After a missing preview, a random
	 * track of the user's music type is chosen, with type 0 replaced by 3. Only a positive id with
	 * a non-empty Spotify id leads to a request.
	 */
	private void getTrack(String token)
	{
		SpotifyTrack.listener = this;

		if (!trackPreview)
		{
			int musicType = AWPreferences.getMusicType();
			musicType = musicType == 0? 3 : musicType;
			String[] idTrackAndSpotifyId = AWTrack.getRandomTrackByMusicType(musicType);
			// Only the first element, the local track id, is read here; the Spotify id is looked
			// up again below.
			trackId = Integer.parseInt(idTrackAndSpotifyId[0]);
		}

		if(trackId > 0)
		{
			AWTrack track = AWTrack.getTrack(trackId);
			String spotifyId = track.getIdSpotify();
			if (!spotifyId.equals(""))
			{
				SpotifyTrack.getTrack(token, spotifyId);
			}
		}
	}


	/**
	 * Shows the author as link-styled text. Tapping it opens the report-problem screen with the
	 * author's e-mail and name; the painting signature below works the same way.
	 */
	private void setThoughtSignature(AWThought thought)
	{
		TextView tw = findViewById(R.id.tvThoughtSignature);
		tw.setText(AWUtils.fromHtml(AWAppearance.getHtmlLinkText(thought.getAuthor())));
		tw.setOnClickListener(v ->
		{
			AWUtils.startReportProblemActivity(this, thought.getAuthorEmail(), thought.getAuthor());
		});
	}


	private void setPaintingSignature(AWPainting painting)
	{
		TextView tw = findViewById(R.id.tvPaintingSignature);
		tw.setText(AWUtils.fromHtml(AWAppearance.getHtmlLinkText(painting.getAuthor())));
		tw.setOnClickListener(v ->
		{
			AWUtils.startReportProblemActivity(this, painting.getAuthorEmail(), painting.getAuthor());
		});
	}


	private void setCopyrightSignature()
	{
		TextView tw = findViewById(R.id.tvCopyright);
		tw.setText(AWLocale.getStringResourceByName("app_copyright"));
	}


	/**
	 * Adds the ": " suffix to the title and shows the Google Play URL from resources as a tappable
	 * link, built with the same HTML helper as the track line.
	 */
	private void setGooglePlayUrl()
	{
		TextView signatureTitle = findViewById(R.id.tvPeltaLinText);
		signatureTitle.setText(String.format("%s: ", signatureTitle.getText()));

		TextView tvGooglePlayUrl = findViewById(R.id.tvGooglePlayUrl);
		String googlePlayUrl = AWLocale.getStringResourceByName("googleplay_url");
		tvGooglePlayUrl.setText(AWUtils.fromHtml(getFullTrackUrlHtmlLinkText(googlePlayUrl, googlePlayUrl)));
		tvGooglePlayUrl.setMovementMethod(LinkMovementMethod.getInstance());
	}


	private void setSpinners()
	{
		setAnimationsSpinner();
		setShareSpinner();
		setSaveSpinner();
	}


	/**
	 * Lists 22 animation drawables, anim00 to anim21. loadAnimSpinnerItem turns the selected
	 * position into a name through AWUtils.getAnimName.
	 */
	private void setAnimationsSpinner()
	{
		Spinner spinner = findViewById(R.id.animSpinner);
		spinner.setOnItemSelectedListener(this);

		int [] animations = {
			R.drawable.anim00,
			R.drawable.anim01,
			R.drawable.anim02,
			R.drawable.anim03,
			R.drawable.anim04,
			R.drawable.anim05,
			R.drawable.anim06,
			R.drawable.anim07,
			R.drawable.anim08,
			R.drawable.anim09,
			R.drawable.anim10,
			R.drawable.anim11,
			R.drawable.anim12,
			R.drawable.anim13,
			R.drawable.anim14,
			R.drawable.anim15,
			R.drawable.anim16,
			R.drawable.anim17,
			R.drawable.anim18,
			R.drawable.anim19,
			R.drawable.anim20,
			R.drawable.anim21
		};

		CustomAnimationsSpinnerAdapter adapterAnim = new CustomAnimationsSpinnerAdapter(this, animations);
		spinner.setAdapter(adapterAnim);

		// Disable if user is watching the typewriter animation
		if (AWPreferences.isSettingOn("pref_typewritereffect", true))
		{
			spinner.setEnabled(false);
		}
	}


	private void setShareSpinner()
	{
		// Position 0 is an empty entry. The spinner's initial selection and the reset after each
		// choice land on it, and the handlers do nothing for it.
		String[] texts =
		{
			"",
			AWLocale.getStringResourceByName("displaythoughtactivity_sharespinner_text0"), // Share screenshot
			AWLocale.getStringResourceByName("displaythoughtactivity_sharespinner_text1"), // Share video
			AWLocale.getStringResourceByName("displaythoughtactivity_sharespinner_text2")  // Share AW file
		};

		Spinner spinner = findViewById(R.id.shareSpinner);
		spinner.setOnItemSelectedListener(this);
		CustomShareSpinnerAdapter adapter = new CustomShareSpinnerAdapter(this, texts);
		spinner.setAdapter(adapter);
	}


	private void setSaveSpinner()
	{
		// Same layout as the share list: an empty entry 0 followed by three localized options.
		String[] texts =
		{
			"",
			AWLocale.getStringResourceByName("displaythoughtactivity_savespinner_text0"),
			AWLocale.getStringResourceByName("displaythoughtactivity_savespinner_text1"),
			AWLocale.getStringResourceByName("displaythoughtactivity_savespinner_text2")
		};

		Spinner spinner = findViewById(R.id.saveSpinner);
		spinner.setOnItemSelectedListener(this);
		CustomSaveSpinnerAdapter adapter = new CustomSaveSpinnerAdapter(this, texts);
		spinner.setAdapter(adapter);
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	/**
	 * Dispatches by spinner id. Share and save go back to entry 0 so the same option can be picked
	 * again; that reset can call back with position 0, which is ignored. Any other spinner is the
	 * animation spinner.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		switch(parent.getId())
		{
			case R.id.shareSpinner:
				onShareSpinnerItemSelected(position);
				Spinner spinner = findViewById(R.id.shareSpinner);
				spinner.setSelection(0);
				break;
			case R.id.saveSpinner:
				onSaveSpinnerItemSelected(position);
				spinner = findViewById(R.id.saveSpinner);
				spinner.setSelection(0);
				break;
			default: // animations
				loadAnimSpinnerItem(position);
				break;
		}
	}


	/**
	 * Sets share-only mode before dispatching. Position 3 writes the export into the cache
	 * directory and shares it.
	 */
	private void onShareSpinnerItemSelected(int position)
	{
		mustShare = true;
		mustCopy2Gallery = false;

		setShareItemTextColor();

		switch(position)
		{
			case 0:
				break;
			case 1:
				doShareScreenshot();
				break;
			case 2:
				doShareVideo();
				break;
			case 3:
				doSharePeltaLinFile("DISPLAYTHOUGHTACTIVITY_SHAREAWFILE", outputPathCache);
				break;
		}
	}


	private void setShareItemTextColor()
	{
		View view = findViewById(R.id.share);
		// A transparent colour hides the text of the selected item.
		if(view != null && view instanceof TextView)
		{
			((TextView) view).setTextColor(Color.TRANSPARENT);
		}
	}


	/**
	 * Captures llVideoLayout into the cache. onImageProcessingFinished shares the files under the
	 * SHARESCREENSHOT tag.
	 */
	private void doShareScreenshot()
	{
		outputPath = outputPathCache;
		takeScreenshot(view2Capture, "DISPLAYTHOUGHTACTIVITY_SHARESCREENSHOT");
	}


	/**
	 * Wraps the single capture in a list for ScreenshotSaver. The caller string comes back in the
	 * result and picks the branch in onImageProcessingFinished.
	 */
	private void takeScreenshot(View view2Capture, String asyncTaskCaller)
	{
		Bitmap bmp = ImageHelper.takeScreenshot(view2Capture);
		ArrayList<Bitmap> aBmp = new ArrayList<>();
		aBmp.add(bmp);
		ScreenshotSaver task = new ScreenshotSaver(aBmp, outputPath, asyncTaskCaller);
		new TaskRunner().executeAsync(task, this::onImageProcessingFinished);
	}


	/**
	 * Save path: ImageSaver stores the capture under outputFilename, and onImageSaved reports the
	 * result.
	 */
	private void takeScreenshot4Save(View view2Capture)
	{
		Bitmap bmp = ImageHelper.takeScreenshot(view2Capture);
		ImageSaver task = new ImageSaver(bmp, outputFilename, this);
		new TaskRunner().executeAsync(task, this::onImageSaved);
	}


	/**
	 * When offline or with music off, this first asks whether to make the video without audio.
	 * Accept runs shareVideo; Cancel does nothing.
	 */
	private void doShareVideo()
	{
		outputPath = outputPathCache;

		boolean musicOn = isMusicOn();

		if(!AWHttp.isOnline() || !musicOn)
		{
			showVideoWithNoAudioDialog("customtoast_nointernetforvideogeneration");
		}
		else
		{
			shareVideo();
		}
	}


	private void showVideoWithNoAudioDialog(String messageKey)
	{
		String title = AWLocale.getStringResourceByName("requestpermission_title");
		String message = AWLocale.getStringResourceByName(messageKey);
		String positiveButtonText = AWLocale.getStringResourceByName("customalert_accept");
		String negativeButtonText = AWLocale.getStringResourceByName("customalert_cancel");

		Runnable positiveRunnable = this::shareVideo;
		Runnable negativeRunnable = () -> {};

		AWDialog alertDialog = new AWDialog(this);
		alertDialog.title = title;
		alertDialog.message = message;
		alertDialog.closeOnAccept = true;
		alertDialog.textColor = Color.parseColor("#ffffff");
		alertDialog.positiveButtonText = positiveButtonText;
		alertDialog.positiveRunnable = positiveRunnable;
		alertDialog.negativeButtonText = negativeButtonText;
		alertDialog.negativeRunnable = negativeRunnable;
		alertDialog.createYesNoDialog();
	}


	/**
	 * Copies the current view sizes, typewriter results, file name and share/copy flags into
	 * VideoHelper's static fields. It must run after layout and before the video steps read them.
	 * Audio is included only if the device is online with music on at this moment.
	 */
	private void shareVideo()
	{
		boolean musicOn = isMusicOn();

		FrameLayout rlThought = findViewById(R.id.rlThought);
		View llVideoLayout = findViewById(R.id.llVideoLayout);
		VideoHelper.backgroundWidth = rlThought.getWidth();
		VideoHelper.backgroundHeight = rlThought.getHeight();
		VideoHelper.videoLayoutHeight = llVideoLayout.getHeight();
		VideoHelper.mainLayoutWidth = findViewById(R.id.mainLayout).getWidth();
		VideoHelper.videoLayoutPaddingTop = llVideoLayout.getPaddingTop();
		VideoHelper.typewriterIndex = typewriterIndex;
		VideoHelper.iniOutputFilename = outputFilename;
		VideoHelper.typewriterTime = typewriterTime;
		VideoHelper.videoWithAudio = AWHttp.isOnline() && musicOn;
		VideoHelper.mustShare = mustShare;
		VideoHelper.mustCopy2Gallery = mustCopy2Gallery;
		VideoHelper.activity = new WeakReference<>(this);

		startWaitingDialog();
		prepareVideoComponents();
	}


	/**
	 * The progress dialog is also stored in VideoHelper.dialog. The failure paths in this class
	 * close it through the dialog field.
	 */
	private void startWaitingDialog()
	{
		String message = AWLocale.getStringResourceByName("sharevideo_waitingmessage");
		dialog = AWDialog.createProgressDialog(this, message, R.style.CustomSpotsDialogLight);
		VideoHelper.dialog = dialog;
		dialog.show();
	}


	private void prepareVideoComponents()
	{
		// The selected animation is copied to the cache. With the typewriter on, recording starts
		// at once. Without it, a screenshot is taken first, and generateVideo runs from
		// onImageProcessingFinished only when that result is "OK".
		AWFile.context = new WeakReference<>(this);
		AWFile.copyAnim2CacheFolder(outputPathCache, videoAnim);
		if (AWPreferences.isSettingOn("pref_typewritereffect", true))
		{
			generateVideo();
		}
		else
		{
			// Take screenshot
			takeScreenshot(findViewById(R.id.llVideoLayout), "DISPLAYTHOUGHTACTIVITY_SHAREVIDEO");
		}
	}


	/**
	 * If verifyStorageWritePermissions returns false, nothing more happens here;
	 * onRequestPermissionsResult later resumes EXPORTDATA from the fields set above.
	 */
	private void doSharePeltaLinFile(String asyncTaskCaller, String outputPath)
	{
		requestPermissionSource = "EXPORTDATA";
		this.asyncTaskCaller = asyncTaskCaller;

		this.outputPath = outputPath;
		// Export payload format is "PeltaLin:<thoughtId>@<paintingId>@<trackId>", e.g.
		// "PeltaLin:12@7@3". It requires thought and painting to be non-null.
		this.exportFileData = "PeltaLin:" + thought.getId() + "@" + painting.getId() + "@" + trackId;

		String[] parameters = { this.outputPath, exportFileData, asyncTaskCaller };

		if(AWPermission.verifyStorageWritePermissions(this))
		{
			// Call AsyncTask to save file
			FileWriter task = new FileWriter(parameters, this);
			new TaskRunner().executeAsync(task, this::onFileSaved);
		}
	}


	/**
	 * Sets copy-only mode, hides the selected item's text and dispatches. Position 0 does nothing.
	 */
	private void onSaveSpinnerItemSelected(int position)
	{
		mustShare = false;
		mustCopy2Gallery = true;

		View view = findViewById(R.id.save);
		((TextView) view).setTextColor(Color.TRANSPARENT);

		switch(position)
		{
			case 0:
				break;
			case 1:
				checkSaveImagePermission();
				break;
			case 2:
				checkSaveVideoPermission();
				break;
			case 3:
				checkSaveAWFilePermission();
				break;
		}
	}


	/**
	 * Each save action records its source before the permission check, so a permission prompt can
	 * resume it in onRequestPermissionsResult.
	 */
	private void checkSaveImagePermission()
	{
		requestPermissionSource = "SAVESCREENSHOT";
		if(AWPermission.verifyStorageWritePermissions(this))
		{
			saveScreenshot();
		}
	}


	private void saveScreenshot()
	{
		takeScreenshot4Save(findViewById(R.id.llVideoLayout));
	}


	private void checkSaveVideoPermission()
	{
		requestPermissionSource = "SAVEVIDEO";
		if(AWPermission.verifyStorageWritePermissions(this))
		{
			saveVideo();
		}
	}


	/**
	 * Uses the same recording as sharing without the online/music prompt. With mustCopy2Gallery
	 * set and mustShare cleared, onRecordVideoFinished copies the video instead of sharing it.
	 */
	private void saveVideo()
	{
		outputPath = outputPathCache;
		shareVideo();
	}


	private void checkSaveAWFilePermission()
	{
		requestPermissionSource = "EXPORTDATA";
		asyncTaskCaller = "DISPLAYTHOUGHTACTIVITY_SAVEAWFILE";

		// doSharePeltaLinFile sets the export data before it checks the permission, so a grant can
		// resume the save; it writes to the current outputPath.
		doSharePeltaLinFile(asyncTaskCaller, outputPath);
	}


	private void loadAnimSpinnerItem(int position)
	{
		ImageView animOverlay = findViewById(R.id.animOverlay);
		// Tag View.INVISIBLE marks "no animation" (position 0, anim00); View.VISIBLE means an
		// overlay is active. hidePainting toggles the overlay only when the tag is View.VISIBLE.
		animOverlay.setTag(position == 0? View.INVISIBLE : View.VISIBLE);
		// VideoHelper receives the same name for video generation.
		videoAnim = AWUtils.getAnimName(position);
		VideoHelper.videoAnim = videoAnim;
		loadAnim(videoAnim);
	}


	/**
	 * anim00 only hides the overlay. Otherwise, with the typewriter off, a screenshot is saved
	 * under the LOADANIM tag, and the overlay is sized to the painting.
	 */
	private void loadAnim(String videoAnim)
	{
		ImageView animOverlay = findViewById(R.id.animOverlay);
		if (videoAnim.equals("anim00"))
		{
			animOverlay.setVisibility(View.INVISIBLE);
			return;
		}

		if (!AWPreferences.isSettingOn("pref_typewritereffect", true))
		{
			takeScreenshot(findViewById(R.id.llVideoLayout), "DISPLAYTHOUGHTACTIVITY_LOADANIM");
		}

		ImageView ivBackground = findViewById(R.id.ivBackground);
		final int width = ivBackground.getWidth();
		final int height = ivBackground.getHeight();
		animOverlay.getLayoutParams().width = width;
		animOverlay.getLayoutParams().height = height;

		int cornerRadius = AWScreen.dp2px(10, this);
		int drawable = AWUtils.getDrawable(videoAnim);
		// A result of -1 skips loading, so the overlay keeps its previous image but is still made
		// visible below.
		if (drawable != -1)
		{
			Glide.with(this)
				.load(drawable)
				.override(width, height)
				.transform(new CenterCrop(), new RoundedCorners(cornerRadius))
				.into(animOverlay);
		}

		animOverlay.setVisibility(View.VISIBLE);
	}


	/**
	 * Play/pause and the track line follow the same rule: shown only when music is on and the last
	 * check found a connection.
	 */
	private void setClickListeners(boolean isMusicOn)
	{
		int playPauseVisibility = isMusicOn && isOnline ? View.VISIBLE : View.GONE;
		int musicSectionVisibility = isMusicOn && isOnline ? View.VISIBLE : View.GONE;

		findViewById(R.id.llTrackDetails).setVisibility(musicSectionVisibility);

		setPlayControlsClickListener(playPauseVisibility);
		setHideTextClickListener();
		setHidePaintingClickListener();
	}


	private void setPlayControlsClickListener(int playPauseVisibility)
	{
		setPlayClickListener(playPauseVisibility);
		setPauseClickListener(playPauseVisibility);
	}


	/**
	 * Play restarts the preview through the service with the last known preview URL. Pause below
	 * goes through SpotifyTrack instead.
	 */
	private void setPlayClickListener(int playPauseVisibility)
	{
		findViewById(R.id.ivPlay).setVisibility(playPauseVisibility);
		findViewById(R.id.ivPlay).setOnClickListener(view ->
		{
			playFromUrl(trackPreviewUrl);
		});
	}


	private void setPauseClickListener(int playPauseVisibility)
	{
		findViewById(R.id.ivPause).setVisibility(playPauseVisibility);
		findViewById(R.id.ivPause).setOnClickListener(view ->
		{
			SpotifyTrack.pause();
		});
	}


	private void setHideTextClickListener()
	{
		ImageView hideTextImageView = findViewById(R.id.ivHideText);
		hideTextImageView.setOnClickListener(view ->
		{
			hideText();
		});
	}


	private void hideText()
	{
		TextView tvThought = findViewById(R.id.tvThought);
		ImageView ivHideText = findViewById(R.id.ivHideText);
		// The tag toggles between View.VISIBLE and View.INVISIBLE independently of tvThought's
		// actual visibility. The icon is always reset to the normal one.
		ivHideText.setTag(ivHideText.getTag().equals(View.INVISIBLE)? View.VISIBLE : View.INVISIBLE);
		ivHideText.setImageResource(R.drawable.ic_text_icon);

		// The text view's own visibility decides this toggle, not the tag.
		tvThought.setVisibility(tvThought.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
	}


	private void setHidePaintingClickListener()
	{
		ImageView ivHidePainting = findViewById(R.id.ivHidePainting);
		ivHidePainting.setOnClickListener(view ->
		{
			hidePainting();
		});
	}


	private void hidePainting()
	{
		ImageView ivBackground = findViewById(R.id.ivBackground);
		// The tag is View.INVISIBLE while the painting is hidden and View.VISIBLE while it is shown.
		// setHideButtonsTag seeds View.VISIBLE so these equals calls have a value to compare.
		ivBackground.setTag(ivBackground.getTag().equals(View.INVISIBLE)? View.VISIBLE : View.INVISIBLE);

		ImageView animOverlay = findViewById(R.id.animOverlay);
		// An overlay whose tag marks no animation stays hidden, whatever the painting state.
		if(animOverlay.getTag().equals(View.VISIBLE))
		{
			animOverlay.setVisibility(ivBackground.getTag().equals(View.INVISIBLE)? View.INVISIBLE : View.VISIBLE);
		}

		ImageView ivHidePainting = findViewById(R.id.ivHidePainting);
		ivHidePainting.setImageResource(R.drawable.ic_painting_icon);

		// Text colour switches with the painting state: one value while it is hidden, another
		// while it is shown.
		String textColor = ivBackground.getTag().equals(View.INVISIBLE)? "#60A69A" : "#FFFFFF";
		Typewriter tvThought = findViewById(R.id.tvThought);
		tvThought.setTextColor(Color.parseColor(textColor));
		// The shadow is light while the painting is hidden and dark over it.
		tvThought.setShadowLayer(tvThought.getShadowRadius(), tvThought.getShadowDx(), tvThought.getShadowDy(), ivBackground.getTag().equals(View.INVISIBLE)? Color.WHITE : Color.BLACK);

		// The original bitmap is captured on first use and reused after that. While the painting
		// is hidden, a new ARGB_8888 bitmap of the same size, fully transparent, replaces it, so
		// the view keeps its dimensions.
		bmpBackground = bmpBackground != null ? bmpBackground : ((BitmapDrawable) ivBackground.getDrawable()).getBitmap();
		int width = bmpBackground.getWidth();
		int height = bmpBackground.getHeight();
		if (ivBackground.getTag().equals(View.INVISIBLE))
		{
			Bitmap bmp =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			ivBackground.setImageBitmap(bmp);
		}
		else
		{
			ivBackground.setImageBitmap(bmpBackground);
		}
	}


	@Override
	public void onImageProcessingFinished(ImageProcessingResult imageProcessingResult)
	{
		// Routes the result by the caller tag given when the task started. Tags not listed here
		// are ignored.
		String retValue = imageProcessingResult.getResult();
		String asyncTaskCaller = imageProcessingResult.getAsyncTaskCaller();

		switch (asyncTaskCaller)
		{
			case "DISPLAYTHOUGHTACTIVITY_SHARESCREENSHOT":
				shareFile(imageProcessingResult.getScreenShotFiles());
				break;
			// Same URI building as shareFile, for the bitmaps handed to onShareThisApp.
			case "DISPLAYTHOUGHTACTIVITY_SHAREAPP":
				ArrayList<Uri> uris = new ArrayList<>();
				for (File file : imageProcessingResult.getScreenShotFiles())
				{
					Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".PeltaLin.provider", file);
					uris.add(contentUri);
				}
				AWDrawerMenu.activity = new WeakReference<>(this);
				AWDrawerMenu.shareFile(uris, "image/jpg");
				break;
			case "DISPLAYTHOUGHTACTIVITY_SHAREVIDEO":
				if (retValue.equals("OK"))
				{
					// The recording reads the screenshot as outputFilename.jpg.
					imageProcessingResult.getScreenShotFiles().get(0).renameTo(new File(outputPath, outputFilename + ".jpg"));
					generateVideo();
				}
				else
				{
					// A failed screenshot ends the video flow here by closing the progress dialog
					// from startWaitingDialog.
					dialog.dismiss();
					new AWToast(this).show(AWLocale.getStringResourceByName("activity_displaythought_videogenerationproblem"), Toast.LENGTH_LONG);
				}
				break;
			// Routes this tag's result to the same save message as ImageSaver.
			case "DISPLAYTHOUGHTACTIVITY_SAVESCREENSHOT":
				onImageSaved(retValue);
				break;
		}
	}


	/**
	 * With audio, the preview is first downloaded next to the other outputs, and onTrackDownloaded
	 * starts recording. Otherwise recording starts at once.
	 */
	private void generateVideo()
	{
		boolean musicOn = isMusicOn();
		if(AWHttp.isOnline() && musicOn)
		{
			TrackDownloader task = new TrackDownloader(new String[] { outputPath, outputFilename, trackPreviewUrl });
			new TaskRunner().executeAsync(task, this::onTrackDownloaded);
		}
		else
		{
			recordVideo();
		}
	}


	/**
	 * VideoRecorder receives the base name and directory. Its result goes to
	 * onRecordVideoFinished.
	 */
	private void recordVideo()
	{
		String[] parameters = new String[] { outputFilename, outputPath };
		VideoRecorder task = new VideoRecorder(parameters);
		new TaskRunner().executeAsync(task, this::onRecordVideoFinished);
	}


	/**
	 * Turns each file into a content URI with the app's FileProvider authority and shares them all
	 * with MIME type image/jpg.
	 */
	private void shareFile(ArrayList<File> screenShotFiles)
	{
		ArrayList<Uri> uris = new ArrayList<>();
		for (File file : screenShotFiles)
		{
			Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".PeltaLin.provider", file);
			uris.add(contentUri);
		}
		AWDrawerMenu.activity = new WeakReference<>(this);
		AWDrawerMenu.shareFile(uris, "image/jpg");
	}


	/**
	 * Only "KO" counts as failure here; any other value shows the success text.
	 */
	private void onImageSaved(String finishResult)
	{
		String successText = AWLocale.getStringResourceByName("thought_saved");
		String errorText = AWLocale.getStringResourceByName("thought_notsaved");

		finishResult = finishResult.equals("KO") ? errorText : successText;
		new AWToast(this).show(finishResult, Toast.LENGTH_LONG);
	}


	/**
	 * Saves the given bitmaps to the cache under the SHAREAPP tag. onImageProcessingFinished then
	 * builds URIs and shares them.
	 */
	@Override
	public void onShareThisApp(ArrayList<Bitmap> bitmaps)
	{
		AppSettings appSettings = AppSettings.getInstance();
		String outputPathCache = appSettings.outputPathCache;
		ScreenshotSaver task = new ScreenshotSaver(bitmaps, outputPathCache, "DISPLAYTHOUGHTACTIVITY_SHAREAPP");
		new TaskRunner().executeAsync(task, this::onImageProcessingFinished);
	}


	/**
	 * SHAREAWFILE shares the written file from outputPath. SAVEAWFILE only reports whether the
	 * save result was "OK". Other tags are ignored.
	 */
	@Override
	public void onFileSaved(FileProcessingResult fileProcessingResult)
	{
		String asyncTaskCaller = fileProcessingResult.getAsyncTaskCaller();
		switch(asyncTaskCaller)
		{
			case "DISPLAYTHOUGHTACTIVITY_SHAREAWFILE":
				ArrayList<File> files = new ArrayList<>();
				File file = new File(outputPath, fileProcessingResult.getFilename());
				files.add(file);
				shareFile(files);
				break;
			case "DISPLAYTHOUGHTACTIVITY_SAVEAWFILE":
				String text = AWLocale.getStringResourceByName(fileProcessingResult.getFileSaveResult().equals("OK") ? "awfile_saved" : "awfile_notsaved");
				new AWToast(this).show(text, Toast.LENGTH_LONG);
				break;
		}
	}
}
