package torrent.thepiratebay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;

import torrent.MenuHelper;
import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * Shows the details of one torrent; the torrent comes from the intent bundle. The language rows,
 * the uploader's comments and the IMDB and comments buttons are hidden when empty, and the
 * download button when the host offers no .torrent downloads.
 */
public class TorrentDetailsActivity extends SherlockActivity {

	final String tag = "ThePiratebay TorrentDetailsActivity";
	private org.a.a.l logger = org.a.a.l.a(tag);
	
	// Options menu
	private final int menuItemId = Menu.NONE;
	private MenuHelper menuHelper;

	/**
	 * The torrent for which the details were obtained and shown. This object is
	 * obtained by creating an intent on the previous activity containing the bundle
	 * of this object.
	 */
	private ThePirateBayTorrent torrent;
	
	/**
	 * Whether or not this torrent's file can be downloaded. If this field is
	 * false, the download button is hidden. This field is transferred through
	 * intents.
	 */
	private boolean downloadSupported;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SuperActivityToast.onRestoreState(savedInstanceState, this);
		logger.a((Object) "onCreate()");
		
		setContentView(R.layout.activity_piratebay_torrent_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		menuHelper = new MenuHelper(this);
		
		/*
		 * Setting the object's fields.
		 */
		this.torrent = new ThePirateBayTorrent();
		// Same intent contract as the comments activity: the bundle key must be present or this
		// line throws.
		this.torrent
				.fillFromBundle(getIntent().getExtras().getBundle(
						"piratebayTorrentBundleKey"));
		// Defaults to true when the launching intent omits the flag, so the download button stays
		// visible.
		this.downloadSupported = this.getIntent().getBooleanExtra(
				"isTorrentFileDownloadSupportedBundleKey", true);

		/*
		 * Setting the activity view.
		 */
		setUpActivityView(this.torrent);
	}
	
	/**
	 * Called when this activity is resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		logger.a((Object) "onResume");
	}

	/**
	 * Called when this activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		logger.a((Object) "onPause");
	}
	
    @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		SuperActivityToast.onSaveState(savedInstanceState);
	}

    /**
	 * ##########################################################################
	 * #################### OPTIONS MENU METHODS ##############################
	 * ##########################################################################
	 */
    
    /**
	 * Creating the options items.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuItem shareMenuItem = menu.add(menuItemId, menuItemId, menuItemId,
				getString(R.string.menu_share_torrent_label));
		shareMenuItem.setIcon(android.R.drawable.ic_menu_share);
		shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuHelper.createOptionsMenu(getSherlock(), menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menuHelper.prepareOptionsMenu(menu);
		return true;
	}

	/**
	 * Handling the selected item.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean isHandled = true;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
				
			case menuItemId:
				TorrentSearch.shareTorrent(this, this.torrent, this.downloadSupported);
				break;
				
			default:
				if (menuHelper.handleItemSelected(item)) {
					isHandled = true;
				} else {
					isHandled = super.onOptionsItemSelected(item);
				}
		}
		return isHandled;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	/**
	 * Populates all the views of this activity with the appropriate values.
	 */
	private void setUpActivityView(final ThePirateBayTorrent torrent) {
		// A failure in any setter stops the rest of the setters, including the backgrounds, and is
		// only logged and reported; the activity stays open, showing the views filled so far.
		try {

			// The order matters only for the catch: views set before a failing setter keep their
			// values and later ones keep their layout defaults.
			setUpTorrentNameTextView(torrent);
			setUpCategoryTextView(torrent);
			setUpNumOfFilesTextView(torrent);
			setUpSizeTextView(torrent);
			setUpSpokenLangTextView(torrent);
			setUpTextedLangTextView(torrent);
			setUpUploadTextView(torrent);
			setUpSeedersTextView(torrent);
			setUpLeechersTextView(torrent);
			setUpUploadersCommentsTextView(torrent);
			setUpImdbButton(torrent);
			setUpMagneticLinkButton(torrent);
			setUpTorrentDownloadButton(torrent);
			setUpUserCommentsListView(torrent);
			setBackgrounds(torrent);

		} catch (Exception e) {

			logger.a("setUpActivityView()", e);
			TorrentSearch.reportSilentException(e);
		}

	}

	/**
	 * Populates the torrent_name text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpTorrentNameTextView(final ThePirateBayTorrent torrent) {

		final TextView torrentNameTextView = (TextView) findViewById(R.id.tv_torrent_name_torrent_details_thepiratebay);
		torrentNameTextView.setText(torrent.getTorrentName());
	}

	/**
	 * Populates the category text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpCategoryTextView(final ThePirateBayTorrent torrent) {

		final TextView categoryTextView = (TextView) findViewById(R.id.tv_category_torrent_details_thepiratebay);
		categoryTextView.setText(torrent.getCategory());
	}

	/**
	 * Populates the num_of_files text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpNumOfFilesTextView(final ThePirateBayTorrent torrent) {

		final TextView numOfFilesTextView = (TextView) findViewById(R.id.tv_num_of_files_torrent_details_thepiratebay);
		numOfFilesTextView.setText(String.valueOf(torrent.getNumOfFiles()));
	}

	/**
	 * Populates the size text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpSizeTextView(final ThePirateBayTorrent torrent) {

		final TextView sizeTextView = (TextView) findViewById(R.id.tv_size_torrent_details_thepiratebay);
		sizeTextView.setText(torrent.getSize());
	}

	/**
	 * Populates the spoken lang text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpSpokenLangTextView(final ThePirateBayTorrent torrent) {

		try {

			final String spokenLang = torrent.getSpokenLanguage();
			// An empty string hides the whole table row; a null value throws and is caught below,
			// leaving the row visible with its layout text.
			if (spokenLang.length() != 0) {

				TextView spokenLangTableRowTextView = (TextView) findViewById(R.id.tv_spoken_lang_torrent_details_thepiratebay);
				spokenLangTableRowTextView.setText(spokenLang);

			} else {
				findViewById(
						R.id.table_row_spoken_lang_torrent_details_thepiratebay)
						.setVisibility(View.GONE);
			}

		} catch (Exception e) {

			logger.a("setUpSpokenLangTextView()", e);
			TorrentSearch.reportSilentException(e);
		}
	}

	/**
	 * Populates the texted lang text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpTextedLangTextView(final ThePirateBayTorrent torrent) {

		try {

			final String textedLang = torrent.getTextedLanguage();
			// Same rule as the spoken language: empty hides the row, null is caught and reported.
			if (textedLang.length() != 0) {

				TextView textedLangTableRowTextView = (TextView) findViewById(R.id.tv_texted_lang_torrent_details_thepiratebay);
				textedLangTableRowTextView.setText(textedLang);

			} else {
				findViewById(
						R.id.table_row_texted_lang_torrent_details_thepiratebay)
						.setVisibility(View.GONE);
			}

		} catch (Exception e) {

			logger.a("setUpTextedLangTextView()", e);
			TorrentSearch.reportSilentException(e);
		}
	}

	/**
	 * Populates the upload time text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpUploadTextView(final ThePirateBayTorrent torrent) {

		TextView uploadTimeTextView = (TextView) findViewById(R.id.tv_upload_torrent_details_thepiratebay);
		// Builds the string "<upload time> by <uploader>" without a resource string, so "by" is
		// never translated.
		uploadTimeTextView.setText(torrent.getUploadTime() + " by "
				+ torrent.getUploaderName());
	}

	/**
	 * Populates the seeders text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpSeedersTextView(final ThePirateBayTorrent torrent) {

		TextView seedersTextView = (TextView) findViewById(R.id.tv_seeders_torrent_details_thepiratebay);
		seedersTextView.setText(String.valueOf(torrent.getSeeders()));
	}

	/**
	 * Populates the leechers text view with the appropriate value.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpLeechersTextView(final ThePirateBayTorrent torrent) {

		TextView leechersTextView = (TextView) findViewById(R.id.tv_leechers_torrent_details_thepiratebay);
		leechersTextView.setText(String.valueOf(torrent.getLeechers()));
	}

	/**
	 * Sets up the uploader comments text views with the appropriate values.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpUploadersCommentsTextView(final ThePirateBayTorrent torrent) {

		try {

			final String uploadersComments = torrent
					.getUploadersComments();
			final TextView uploadersCommentsLabel = (TextView) findViewById(R.id.tv_uploaders_comments_label_torrent_details_thepiratebay);
			// The label and the body are hidden together; showing one without the other would
			// leave a header with no text or text with no header.
			if (uploadersComments.length() != 0) {

				uploadersCommentsLabel.setText(getResources().getString(
						R.string.uploader)
						+ " "
						+ torrent.getUploaderName()
						+ " "
						+ getResources().getString(R.string.says));
				final TextView uploadersCommentsTextView = (TextView) findViewById(R.id.tv_uploaders_comments_torrent_details_thepiratebay);
				uploadersCommentsTextView.setText(uploadersComments);

			} else {

				uploadersCommentsLabel.setVisibility(View.GONE);
				findViewById(R.id.tv_uploaders_comments_torrent_details_thepiratebay).setVisibility(View.GONE);
			}

		} catch (Exception e) {

			logger.a("setUpUploadersCommentsTextView()", e);
			TorrentSearch.reportSilentException(e);
		}
	}

	/**
	 * Sets up the imdbButton onClickListener.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpImdbButton(final ThePirateBayTorrent torrent) {

		try {

			final String imdbInfoLink = torrent.getImdbInfoLink();
			Button imdbButton = (Button) findViewById(R.id.b_imdb_torrent_details_thepiratebay);
			// The button gets no listener when the link is empty and is hidden instead; a null
			// link throws and is caught below.
			if (imdbInfoLink.length() != 0) {

				imdbButton.setOnClickListener(new ButtonClickListener(this, torrent));

			} else {
				imdbButton.setVisibility(View.GONE);
			}

		} catch (Exception e) {

			logger.a("setImdbButton()", e);
			TorrentSearch.reportSilentException(e);
		}
	}

	/**
	 * Sets up the MagneticLinkButton onClickListener.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpMagneticLinkButton(final ThePirateBayTorrent torrent) {

		Button magneticLinkButton = (Button) findViewById(R.id.b_magnetic_link_torrent_details_thepiratebay);
		// No check is made here; ButtonClickListener tests whether the magnet link can be opened
		// at click time.
		magneticLinkButton.setOnClickListener(new ButtonClickListener(this, torrent));
	}

	/**
	 * Sets up the TorrentDownloadButton onClickListener.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpTorrentDownloadButton(final ThePirateBayTorrent torrent) {

		// When downloads are not supported, the button gets no listener as well as being hidden.
		if (!this.downloadSupported) {

			final Button torrentDownloadButton = (Button) findViewById(R.id.b_torrent_download_torrent_details_thepiratebay);
			torrentDownloadButton.setVisibility(View.GONE);

		} else {

			Button torrentDownloadButton = (Button) findViewById(R.id.b_torrent_download_torrent_details_thepiratebay);
			torrentDownloadButton.setOnClickListener(new ButtonClickListener(this, torrent));
		}
	}

	/**
	 * Sets up the UserComments Button.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setUpUserCommentsListView(final ThePirateBayTorrent torrent) {

		try {

			Button usersCommentsButton = (Button) findViewById(R.id.b_users_comments_torrent_details_thepiratebay);

			// What to do if the userComments list is null.
			if (torrent.getUserComments() == null) {

				usersCommentsButton.setVisibility(View.GONE);

			} else {

				final String buttonText = getResources().getString(
						R.string.users_comments_button_label)
						+ " (" + torrent.getUserComments().size() + ")";
				usersCommentsButton.setText(buttonText);
				// The flag is passed on so the comments screen's share action keeps the same
				// download setting.
				usersCommentsButton.setOnClickListener(new ButtonClickListener(this, torrent, this.downloadSupported));
			}

		} catch (Exception e) {

			logger.a("In setUpUserCommentsListView(). Exception = ", e);
			TorrentSearch.reportSilentException(e);
		}
	}

	/**
	 * Sets up the correct backgrounds resources.
	 * 
	 * @param torrent
	 *            The current torrent.
	 */
	private void setBackgrounds(final ThePirateBayTorrent torrent) {

		// Setting up background in condition of low seeders.
		if (torrent.getSeeders() <= getResources().getInteger(
				R.integer.low_seeders_value)) {

			findViewById(R.id.tv_torrent_name_torrent_details_thepiratebay).setBackgroundResource(
					R.drawable.table_header_light);
			findViewById(R.id.table_row_category_torrent_details_thepiratebay).setBackgroundResource(
					R.drawable.table_row_light);
			findViewById(
					R.id.table_row_num_of_files_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_row_light);
			findViewById(R.id.table_row_size_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_row_light);
			findViewById(
					R.id.table_row_spoken_lang_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_row_light);
			findViewById(
					R.id.table_row_texted_lang_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_row_light);
			findViewById(R.id.table_row_upload_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_row_light);
			findViewById(R.id.table_row_seeders_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_row_light);
			findViewById(R.id.table_row_leechers_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_row_light);
			findViewById(
					R.id.tv_uploaders_comments_label_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_header_light);
			findViewById(
					R.id.tv_uploaders_comments_torrent_details_thepiratebay)
					.setBackgroundResource(R.drawable.table_row_light);
		}

	}

}
