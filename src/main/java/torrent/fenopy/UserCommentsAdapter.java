/*
 * Lists the user comments of one torrent, taken from torrent.getUserComments() when the adapter is
 * built. Each row shows the user name with the time and the comment text. Recycled rows are reused
 * through a CommentViewHolder stored in the row's tag. The torrent's seeder count picks light
 * backgrounds the same way the details screen does.
 */
package torrent.fenopy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import torrent.UserComment;
import torrent.pro.R;

public final class UserCommentsAdapter extends ArrayAdapter<UserComment> {
	final String tag = "Fenopy CustomListViewAdapterUserComments";
    private int layoutResId;
    private Context context;
    /**
     * Kept only so that getView can read the seeder count.
     */
    private FenopyTorrent torrent;
    
    /**
     * Local ViewHolder class.
     */
    private final class CommentViewHolder {
    	TextView userName;
    	TextView comment;

        public CommentViewHolder(View rowView) {
        	userName = (TextView) rowView.findViewById(R.id.tv_user_name_time_of_comment_fenopy);
        	comment = (TextView) rowView.findViewById(R.id.tv_user_comment_fenopy);
        }
    }
    
    public UserCommentsAdapter(Context context, FenopyTorrent torrent) {
        super(context, R.layout.user_comments_list_row_fenopy, torrent.getUserComments());
        this.context = context;
        this.torrent = torrent;
        this.layoutResId = R.layout.user_comments_list_row_fenopy;
    }

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;

        UserComment userComment = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            
            viewHolder = new CommentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
        	// The cast holds only because every row this adapter receives back was inflated and
        	// tagged above.
        	viewHolder = (CommentViewHolder) convertView.getTag();
        }

        viewHolder.userName.setText(userComment.getUserNameAndTime());
        viewHolder.comment.setText(userComment.getComment());

        // No dark branch is needed. Every row shares the same torrent, so every row, recycled or
        // not, gets the same result from this inclusive test.
        if (torrent.getSeeders() <= context.getResources().getInteger(R.integer.low_seeders_value)) {
        	convertView.findViewById(R.id.tv_user_name_time_of_comment_fenopy).setBackgroundResource(R.drawable.table_header_light);
        	convertView.findViewById(R.id.tv_user_comment_fenopy).setBackgroundResource(R.drawable.table_row_light);
        }

        return convertView;
    }
}
