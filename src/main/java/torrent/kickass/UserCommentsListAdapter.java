/*
 * Lists a KickassTorrent's user comments, each row showing the commenter's name with time and the
 * comment text. Rows are recycled through a holder kept in the view tag, and when the torrent's
 * seeders are at or below the low_seeders_value resource the two cells get light backgrounds.
 */
package torrent.kickass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import torrent.UserComment;
import torrent.pro.R;

/**
 * Adapter for user comments list table
 */
public final class UserCommentsListAdapter extends ArrayAdapter<torrent.UserComment> {

    final String logTag = "CustomListViewAdapterUserComments";

    private Context context;
    /**
     * Kept only to read its seeder count in getView. That count is the same for every row.
     */
    private KickassTorrent torrent;
    private int layoutId;

    /**
     * Public constructor. Creates a new UserCommentsListAdapter object
     */
    public UserCommentsListAdapter(Context context, KickassTorrent torrent) {
        // The torrent's comment list becomes the adapter's data.
        super(context, R.layout.user_comments_list_row_kickass, torrent.getUserComments());
        this.context = context;
        this.torrent = torrent;
        this.layoutId = R.layout.user_comments_list_row_kickass;
    }

    /**
     * View holder class
     */
    private final class CommentViewHolder {
        TextView userNameView;
        TextView commentView;

        public CommentViewHolder(View view) {
            userNameView = (TextView) view.findViewById(R.id.tv_user_name_time_of_comment_kickass);
            commentView = (TextView) view.findViewById(R.id.tv_user_comment_kickass);
        }
    }

    /**
     * Fetch each row of user comment list table one at a time
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        UserComment userComment = getItem(position);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        CommentViewHolder viewHolder;

        //if there is no row to reuse, then inflate a new one
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutId, null);
            viewHolder = new CommentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder attached when it was first inflated.
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        viewHolder.userNameView.setText(userComment.getUserNameAndTime());
        viewHolder.commentView.setText(userComment.getComment());

        // Because the seeder count is the same for every row, each recycled row already has these
        // backgrounds, so there is no else branch to reset them.
        if (torrent.getSeeders() <= context.getResources().getInteger(R.integer.low_seeders_value)) {
            View view = convertView.findViewById(R.id.tv_user_name_time_of_comment_kickass);
            view.setBackgroundResource(R.drawable.table_header_light);
            view = convertView.findViewById(R.id.tv_user_comment_kickass);
            view.setBackgroundResource(R.drawable.table_row_light);
        }

        return convertView;
    }
}
