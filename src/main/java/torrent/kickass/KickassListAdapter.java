/*
 * Turns each KickassTorrent in a list into a table row showing name, verification, size, seeders,
 * leechers, category, uploader and file count. getView inflates a row only when none is recycled
 * and caches its child views in a ViewHolder stored as the view's tag, so later binds skip
 * lookups. Each bind also attaches magnet and download listeners for that torrent and shades the
 * row light or dark by comparing its seeders with the low_seeders_value resource.
 */
package torrent.kickass;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import torrent.TorrentSearch;
import torrent.pro.R;

/**
 * ArrayAdapter uses the given list itself, so items appended to that list appear after
 * notifyDataSetChanged without building a new adapter.
 */
public final class KickassListAdapter extends ArrayAdapter<KickassTorrent> {

    final String logTag = "Kickass CustomListViewAdapterTorrentsList";
    private org.a.a.l log = org.a.a.l.a(logTag);

    /**
     * Used to get the inflater and resources, and passed to each row's button listeners.
     */
    private Activity activity;
    /**
     * The same layout id is given to the superclass; getView inflates it itself.
     */
    private int layoutId;

    /**
     * Instantiates a new KickassListAdapter.
     */
    public KickassListAdapter(Activity activity, List<KickassTorrent> objects) {
        super(activity, R.layout.kickass_list_row, objects);
        this.activity = activity;
        this.layoutId = R.layout.kickass_list_row;
    }

    /**
     * Fetches each row in the list, one at a time.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        try {
            KickassTorrent torrent = getItem(position);
            ViewHolder viewHolder;
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled row already carries the holder set as its tag when it was first inflated,
            // so findViewById runs only once per row view.
            if (rowView != null) {
                viewHolder = (ViewHolder) rowView.getTag();
            } else {
                rowView = layoutInflater.inflate(layoutId, null);
                viewHolder = new ViewHolder(rowView);
                rowView.setTag(viewHolder);
            }

            // torrent name
            viewHolder.nameView.setText(torrent.getTorrentName());

            // verified
            if (torrent.isVerified()) {
                viewHolder.verifiedView.setText(R.string.verified_yes);
            } else {
                viewHolder.verifiedView.setText(R.string.verified_no);
            }

            viewHolder.sizeView.setText(torrent.getSize());
            viewHolder.seedersView.setText(String.valueOf(torrent.getSeeders()));
            viewHolder.leechersView.setText(String.valueOf(torrent.getLeechers()));
            viewHolder.categoryView.setText(torrent.getCategory());
            // Shown as "<upload time> by <uploader name>".
            viewHolder.uploadView.setText(torrent.getUploadTime() + " by " + torrent.getUploaderName());
            viewHolder.filesView.setText(String.valueOf(torrent.getNumOfFiles()));

            // magnet link button
            viewHolder.magnetButton.setOnClickListener(new KickassOnClickListener(activity, torrent));

            // torrent download button
            viewHolder.downloadButton.setOnClickListener(new KickassOnClickListener(activity, torrent));

            // set row background
            if (torrent.getSeeders() <= activity.getResources().getInteger(R.integer.low_seeders_value)) {
                // At or below the threshold the row is light, above it dark. With a threshold of
                // 5, a torrent with 5 seeders is light and one with 6 is dark.
                setRowBackground(rowView, R.drawable.table_header_light, R.drawable.table_row_light);
            } else {
                setRowBackground(rowView, R.drawable.table_header_dark, R.drawable.table_row_dark);
            }
        } catch (Exception e) {
            log.a("In getView()", e);
            // An error is reported and the row is returned as far as it was bound.
            TorrentSearch.reportSilentException(e);
        }
        return rowView;
    }

    /**
     * View holder class
     */
    private final class ViewHolder {
        TextView nameView;
        TextView sizeView;
        TextView seedersView;
        TextView leechersView;
        TextView categoryView;
        TextView uploadView;
        TextView verifiedView;
        TextView filesView;
        Button magnetButton;
        Button downloadButton;

        /**
         * Every id must exist in kickass_list_row, because the holder fields are used without null
         * checks.
         */
        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_torrent_name_kickass_list_row);
            verifiedView = (TextView) view.findViewById(R.id.tv_verified_kickass_list_row);
            sizeView = (TextView) view.findViewById(R.id.tv_size_kickass_list_row);
            seedersView = (TextView) view.findViewById(R.id.tv_seeders_kickass_list_row);
            leechersView = (TextView) view.findViewById(R.id.tv_leechers_kickass_list_row);
            categoryView = (TextView) view.findViewById(R.id.tv_catetory_kickass_list_row);
            uploadView = (TextView) view.findViewById(R.id.tv_upload_kickass_list_row);
            filesView = (TextView) view.findViewById(R.id.tv_num_of_files_kickass_list_row);
            magnetButton = (Button) view.findViewById(R.id.b_magnetic_link_kickass_list_row);
            downloadButton = (Button) view.findViewById(R.id.b_torrent_download_kickass_list_row);
        }
    }

    /**
     * The name cell gets the header drawable and the other cells the row drawable. Every cell is
     * set on each call because a recycled row still carries the shade of the torrent it showed
     * before.
     */
    private static void setRowBackground(final View rowView, int headerBackground, int rowBackground) {
        View view = rowView.findViewById(R.id.tv_torrent_name_kickass_list_row);
        view.setBackgroundResource(headerBackground);
        view = rowView.findViewById(R.id.table_row_verified_kickass_list_row);
        view.setBackgroundResource(rowBackground);
        view = rowView.findViewById(R.id.table_row_size_kickass_list_row);
        view.setBackgroundResource(rowBackground);
        view = rowView.findViewById(R.id.table_row_seeders_kickass_list_row);
        view.setBackgroundResource(rowBackground);
        view = rowView.findViewById(R.id.table_row_leechers_kickass_list_row);
        view.setBackgroundResource(rowBackground);
        view = rowView.findViewById(R.id.table_row_category_kickass_list_row);
        view.setBackgroundResource(rowBackground);
        view = rowView.findViewById(R.id.table_row_upload_kickass_list_row);
        view.setBackgroundResource(rowBackground);
        view = rowView.findViewById(R.id.table_row_num_of_files_kickass_list_row);
        view.setBackgroundResource(rowBackground);
    }
}
