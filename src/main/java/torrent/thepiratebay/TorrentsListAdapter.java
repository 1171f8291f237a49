package torrent.thepiratebay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import torrent.pro.R;

/**
 * Adapter for the search result list; rows are recycled through TorrentRowHolder, so every view
 * that can change must be reset on each call.
 */
public final class TorrentsListAdapter extends ArrayAdapter<ThePirateBayTorrent> {

private Activity activity;
private int layoutResId;
private boolean downloadButtonVisible;

final String tag = "ThePiareBay CustomListViewAdapterTorrentsList";

/**
 * Constructor
 * 
 * @param activity
 *            The activity that has the ListView load into.
 * @param torrentsList
 *            The list of the torrents to populate the ListView with.
 * @param downloadButtonVisible
 *            Whether or not the download button should be visible. If false, the button is not shown. If true, the button
 *            is shown and therefore it is clickable.
 */
public TorrentsListAdapter(final Activity activity, final List<ThePirateBayTorrent> torrentsList,
                           final boolean downloadButtonVisible) {

    // The list is passed to ArrayAdapter, which serves getItem and getCount from it.
    super(activity, R.layout.thepiratebay_list_row, torrentsList);
    this.activity = activity;
    this.layoutResId = R.layout.thepiratebay_list_row;
    this.downloadButtonVisible = downloadButtonVisible;
}

/**
 * Returns the view for one row of the list, reusing convertView when given. The view's values (TextViews & Button) are
 * set and the shown buttons are bound to a click listener. This method must be kept light.
 * 
 * @param position
 *            The row's position.
 * @param convertView
 * @param parent
 *            The parent on which this view is created upon.
 * 
 * @return The view for the list's row.
 */
@Override
public final View getView(final int position, View convertView, final ViewGroup parent) {
	
	final ThePirateBayTorrent torrent = getItem(position);

	// Obtaining the convertView after inflating it.
	LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	TorrentRowHolder torrentRowHolder;
	if (convertView == null) {
		// Inflated with a null parent, so the parent's layout params are not applied to the row
		// root.
		convertView = inflater.inflate(this.layoutResId, null);
		torrentRowHolder = new TorrentRowHolder(convertView);
		// The holder is stored as the tag; the else branch depends on every recycled view coming
		// from this adapter.
		convertView.setTag(torrentRowHolder);
		
	} else {
		torrentRowHolder = (TorrentRowHolder) convertView.getTag();
	}

	// Setting up the list's row views.
	torrentRowHolder.torrentName.setText(torrent.getTorrentName());

	torrentRowHolder.size.setText(torrent.getSize());

	torrentRowHolder.seeders.setText(String.valueOf(torrent.getSeeders()));

	torrentRowHolder.leechers.setText(String.valueOf(torrent.getLeechers()));

	torrentRowHolder.category.setText(torrent.getCategory());

	torrentRowHolder.uploadDetails.setText(torrent.getUploadTime() + " by " + torrent.getUploaderName());

	// A new listener is created on each bind so a recycled row always acts on the torrent now
	// shown.
	torrentRowHolder.magnetLinkButton.setOnClickListener(new ButtonClickListener(activity, torrent));

	// If the torrent's file cannot be downloaded, the download button is hidden.
	if (!this.downloadButtonVisible) {
		
		torrentRowHolder.downloadButton.setVisibility(View.GONE);
		
	} else {
		
		torrentRowHolder.downloadButton.setOnClickListener(new ButtonClickListener(activity, torrent));
	}

	// Setting up background in condition of low seeders.
	if (torrent.getSeeders() <= this.activity.getResources().getInteger(R.integer.low_seeders_value)) {
		
		setRowBackgrounds(convertView, R.drawable.table_header_light, R.drawable.table_row_light);
		
	} else {
		
		setRowBackgrounds(convertView, R.drawable.table_header_dark, R.drawable.table_row_dark);
	}

	return convertView;
}

/**
 * Sets the drawable resources to the views that are backgrounds.
 * 
 * @param convertView
 * @param headerTableDrawableId
 * @param tableRowDrawableId
 */
private static void setRowBackgrounds(final View convertView, final int headerTableDrawableId, final int tableRowDrawableId) {
	
	convertView.findViewById(R.id.tv_torrent_name_thepiratebay_list_row).setBackgroundResource(headerTableDrawableId);
	convertView.findViewById(R.id.table_row_size_thepiratebay_list_row).setBackgroundResource(tableRowDrawableId);
	convertView.findViewById(R.id.table_row_seeders_thepiratebay_list_row).setBackgroundResource(tableRowDrawableId);
	convertView.findViewById(R.id.table_row_leechers_thepiratebay_list_row).setBackgroundResource(tableRowDrawableId);
	convertView.findViewById(R.id.table_row_category_thepiratebay_list_row).setBackgroundResource(tableRowDrawableId);
	convertView.findViewById(R.id.table_row_upload_details_thepiratebay_list_row).setBackgroundResource(tableRowDrawableId);
}

/**
 * This class implement the ViewHolder pattern. It lets us swiftly access the views
 */
private final class TorrentRowHolder {
	
	TextView torrentName;
	
	TextView size;
	
	TextView seeders;
	
	TextView leechers;
	
	TextView category;
	
	TextView uploadDetails;
	
	Button magnetLinkButton;
	
	Button downloadButton;

	/**
	 * Constructor.
	 * <p>
	 * The views referenced in this object's fields are located in an xml layout file
	 * </p>
	 * 
	 * @param convertView
	 */
	public TorrentRowHolder(final View convertView) {
		
		this.torrentName = (TextView) convertView.findViewById(R.id.tv_torrent_name_thepiratebay_list_row);
		
		this.size = (TextView) convertView.findViewById(R.id.tv_size_thepiratebay_list_row);
		
		this.seeders = (TextView) convertView.findViewById(R.id.tv_seeders_thepiratebay_list_row);
		
		this.leechers = (TextView) convertView.findViewById(R.id.tv_leechers_thepiratebay_list_row);
		
		this.category = (TextView) convertView.findViewById(R.id.tv_catetory_thepiratebay_list_row);
		
		this.uploadDetails = (TextView) convertView.findViewById(R.id.tv_upload_details_thepiratebay_list_row);
		
		this.magnetLinkButton = (Button) convertView.findViewById(R.id.b_magnetic_link_thepiratebay_list_row);
		
		this.downloadButton = (Button) convertView.findViewById(R.id.b_torrent_download_thepiratebay_list_row);
	}
}
}
