/*
 * Turns a list of FenopyTorrent into fenopy_list_row rows, one per torrent. getView reuses a
 * recycled row when one is given, finding its views through a ViewHolder kept in the row's tag. It
 * then refills every text, replaces the button listeners and sets backgrounds for both the light
 * and the dark case. Every property is written on each call, so a reused row never shows data or
 * colours left over from the torrent it showed before.
 */
package torrent.fenopy;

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

public final class TorrentListAdapter extends ArrayAdapter<FenopyTorrent> {

    /**
     * Used for the layout inflater, the low-seeders resource and as the context given to each
     * button listener.
     */
    private Activity activity;
    private int layoutResId;
    
    /**
     * Local ViewHolder class.
     */
    private final class ViewHolder {
        TextView tvName;
        TextView tvVerified;
        TextView tvSize;
        TextView tvSeeders;
        TextView tvLeechers;
        TextView tvCategory;
        TextView tvUploadTime;
        Button magneticLinkButton;
        Button downloadButton;

        public ViewHolder(View rowView) {        	
            tvName = (TextView) rowView.findViewById(R.id.tv_torrent_name_fenopy_list_row);
            tvVerified = (TextView) rowView.findViewById(R.id.tv_verified_fenopy_list_row);
            tvSize = (TextView) rowView.findViewById(R.id.tv_size_fenopy_list_row);
            tvSeeders = (TextView) rowView.findViewById(R.id.tv_seeders_fenopy_list_row);
            tvLeechers = (TextView) rowView.findViewById(R.id.tv_leechers_fenopy_list_row);
            // The id is spelled as the layout declares it, so it must stay in step with
            // fenopy_list_row.
            tvCategory = (TextView) rowView.findViewById(R.id.tv_catetory_fenopy_list_row);
            tvUploadTime = (TextView) rowView.findViewById(R.id.tv_upload_time_fenopy_list_row);
            magneticLinkButton = (Button) rowView.findViewById(R.id.b_magnetic_link_fenopy_list_row);
            downloadButton = (Button) rowView.findViewById(R.id.b_torrent_download_fenopy_list_row);
        }
    }

    public TorrentListAdapter(Activity activity, List<FenopyTorrent> torrents) {
        super(activity, R.layout.fenopy_list_row, torrents);
        this.activity = activity;
        layoutResId = R.layout.fenopy_list_row;
    }

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
    	
        FenopyTorrent torrent = getItem(position);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflating with a null parent means the root layout params from the row XML are not
            // applied from a parent.
            convertView = inflater.inflate(layoutResId, null);
            
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
        	// The cast holds only because every row this adapter receives back was inflated and
        	// tagged above.
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.tvName.setText(torrent.getTorrentName());
        if (torrent.isVerified()) {
        	viewHolder.tvVerified.setText(R.string.verified_yes);
		} else {
        	viewHolder.tvVerified.setText(R.string.verified_no);
		}
        viewHolder.tvSize.setText(torrent.getSize());
        viewHolder.tvSeeders.setText(String.valueOf(torrent.getSeeders()));
        viewHolder.tvLeechers.setText(String.valueOf(torrent.getLeechers()));
        viewHolder.tvCategory.setText(torrent.getCategory());
        viewHolder.tvUploadTime.setText(torrent.getUploadTime());
        
	    // New listeners are attached on each bind so that a recycled row's buttons act on the
	    // torrent shown now, not the earlier one.
	    viewHolder.magneticLinkButton.setOnClickListener(new MyButtonOnClickListener(activity, torrent));
	    viewHolder.downloadButton.setOnClickListener(new MyButtonOnClickListener(activity, torrent));

        // Both branches set backgrounds because a recycled row may still carry the other colour
        // scheme. For example, a 2-seeder row reused for a 50-seeder torrent must be turned dark
        // again.
        if (torrent.getSeeders() <= activity.getResources().getInteger(R.integer.low_seeders_value)) {
        	setRowBackgrounds(convertView, R.drawable.table_header_light, R.drawable.table_row_light);
        } else {
        	setRowBackgrounds(convertView, R.drawable.table_header_dark, R.drawable.table_row_dark);
        }

        return convertView;
    }
    
    /**
     * Looks the views up on each call rather than through the ViewHolder; the header view gets one
     * drawable and the six table rows get the other.
     */
    private static void setRowBackgrounds(final View rowView, final int headerBackGround, final int rowBackGround) {
		rowView.findViewById(R.id.tv_torrent_name_fenopy_list_row).setBackgroundResource(headerBackGround);
    	rowView.findViewById(R.id.table_row_verified_fenopy_list_row).setBackgroundResource(rowBackGround);
    	rowView.findViewById(R.id.table_row_size_fenopy_list_row).setBackgroundResource(rowBackGround);
    	rowView.findViewById(R.id.table_row_seeders_fenopy_list_row).setBackgroundResource(rowBackGround);
    	rowView.findViewById(R.id.table_row_leechers_fenopy_list_row).setBackgroundResource(rowBackGround);
    	rowView.findViewById(R.id.table_row_category_fenopy_list_row).setBackgroundResource(rowBackGround);
    	rowView.findViewById(R.id.table_row_upload_time_fenopy_list_row).setBackgroundResource(rowBackGround);
    }
}
