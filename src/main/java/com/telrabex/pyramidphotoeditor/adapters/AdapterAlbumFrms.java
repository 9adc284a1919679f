/*
 * Lists image file paths as album rows, each showing the file name, a decoded thumbnail and a
 * delete control. Deleting from a row goes through a confirmation dialog whose Yes handler removes
 * the path from the list, deletes the file, asks the media scanner to rescan that path and redraws
 * the list. The overridden remove does the list and file removal without a dialog or rescan. The
 * paths list is read and changed by getView, the dialog and remove, so row positions shift after
 * any deletion.
 */
package com.telrabex.pyramidphotoeditor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrabex.pyramidphotoeditor.R;

import java.io.File;
import java.util.List;

public class AdapterAlbumFrms extends ArrayAdapter<String> {
    /**
     * Read by the delete button listener in getView, which passes it on to showDeleteDialog.
     */
    Context context;
    /**
     * Backing list whose order gives the row positions used by getView.
     */
    List<String> paths;
    LayoutInflater inflater;

    @Override
    public void remove(String s) {
        // The boolean from File.delete is ignored, so the entry leaves the list whether or not the
        // file was removed.
        this.paths.remove(s);
        new File(s).delete();
        this.notifyDataSetChanged();
    }

    /**
     * Overwritten on every getView call, so it holds the path of whichever row was bound last.
     */
    private String currentPath;

    /**
     * Builds a cancelable yes/no dialog, and only the Yes handler changes any data.
     */
    public void showDeleteDialog(Context context, final String path) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("Are you sure to delete?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("DD-" + path);
                // If the file is already gone, Yes does nothing and the path stays in the list.
                if (new File(path).exists()) {
                    paths.remove(path);
                    new File(path).delete();
                    // Rescans the deleted path so the system media index can drop it, with no MIME
                    // types and no completion callback.
                    MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                    notifyDataSetChanged();
                }

            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog, leaving the list and the file untouched.
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlbumViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (convertView == null) {
            viewHolder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.lst_mycreation, null);
            viewHolder.thumbnail =
                    convertView.findViewById(R.id.myImage_frms);
            viewHolder.deleteButton =
                    convertView.findViewById(R.id.delete_frms);
            viewHolder.title =
                    convertView.findViewById(R.id.textview_frms);
            // Selecting the title lets it scroll when the layout gives it marquee ellipsizing.
            viewHolder.title.setSelected(true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        currentPath = paths.get(position);
        // Keeps the text after the last slash, e.g. "/a/b/pic.png" gives "pic.png"; with no slash,
        // lastIndexOf returns -1, so the substring starts at 0 and keeps the whole path.
        String fileName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
        viewHolder.title.setText(fileName);
        // The listener is replaced on every bind, so a recycled row acts on its current position,
        // and the path is looked up at click time rather than at bind time.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(context, paths.get(position));
            }
        });
        // Decodes the full file on every bind; if decoding fails and returns null, the image view
        // is left empty.
        viewHolder.thumbnail.setImageBitmap(BitmapFactory
                .decodeFile(paths.get(position)));
        return convertView;
    }

    private class AlbumViewHolder {
        ImageView thumbnail;
        public TextView title;
        public ImageView deleteButton;
    }

    protected AdapterAlbumFrms() {
        super(null, 0);
    }
}
