package torrent.thepiratebay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import torrent.TorrentSearch;
import torrent.UserComment;
import torrent.pro.R;

/**
 * Lists a torrent's user comments; getUserComments() must not be null, or getCount() throws.
 */
public final class UserCommentsListAdapter extends
ArrayAdapter<UserComment> {

	/**
	 * This class implement the ViewHolder pattern. It lets us swiftly access the views.
	 */
	private final class CommentRowHolder {

		/**
		 * TextView views.
		 */
		TextView userNameTime;
		TextView comment;

		/**
		 * Constructor.
		 * <p>
		 * The views referenced in this object's fields are located in an xml layout file
		 * </p>
		 * 
		 * @param convertView
		 */
		public CommentRowHolder(final View convertView) {

			this.userNameTime = (TextView) convertView
					.findViewById(R.id.tv_user_name_time_of_comment_thepiratebay);
			this.comment = (TextView) convertView
					.findViewById(R.id.tv_user_comment_thepiratebay);
		}

	}

	// / The activity's context.
	private Context context;
	// / The ThePirateBayTorrent whose userComments are in the list.
	private ThePirateBayTorrent torrent;
	// / The layout resource id.
	private int layoutResId;

	final String tag = "ThePiratebay CustomListViewAdapterUserComments";
	private org.a.a.l logger = org.a.a.l.a(tag);

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param torrent
	 */
	public UserCommentsListAdapter(final Context context, final ThePirateBayTorrent torrent) {

		// The torrent's own list backs the adapter, so the adapter and the torrent share the same
		// comment list.
		super(context, R.layout.user_comments_list_row_thepiratebay, torrent.getUserComments());
		this.context = context;
		this.torrent = torrent;
		this.layoutResId = R.layout.user_comments_list_row_thepiratebay;
	}

	/**
	 * Returns the view for one row of the list, reusing convertView when given.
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

		// Any failure is logged and reported, and the possibly null or partly filled convertView
		// is still returned.
		try {

			final UserComment userComment = getItem(position);

			// Obtaining the convertView after inflating it.
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CommentRowHolder commentRowHolder;
			if (convertView == null) {
				
				convertView = inflater.inflate(this.layoutResId, null);
				commentRowHolder = new CommentRowHolder(convertView);
				convertView.setTag(commentRowHolder);
				
			} else {
				
				commentRowHolder = (CommentRowHolder) convertView.getTag();
			}
			
			// Setting up the list's row views.
			commentRowHolder.userNameTime.setText(userComment.getUserNameAndTime());

			commentRowHolder.comment.setText(userComment.getComment());

			// Setting up background in condition of low seeders.
			if (this.torrent.getSeeders() <= this.context.getResources().getInteger(R.integer.low_seeders_value)) {

				convertView.findViewById(R.id.tv_user_name_time_of_comment_thepiratebay)
				.setBackgroundResource(R.drawable.table_header_light);
				convertView.findViewById(R.id.tv_user_comment_thepiratebay)
				.setBackgroundResource(R.drawable.table_row_light);
			}

		} catch (Exception e) {

			logger.a("In getView()", e);
			TorrentSearch.reportSilentException(e);
		}
		
		return convertView;
	}
}
