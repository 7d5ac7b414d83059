/*
 * Builds grid cells for image answers. Each cell shows, through Glide, the Bitmap that
 * bitmapLoader.c gives for the answer's imagePath. The content of the node's first child is the
 * caption.
 */
package app.survey.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalbedor.R;

import java.util.ArrayList;
import java.util.List;

import app.quiz.AnswerNode;

public final class ImageAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public final List<AnswerNode> items;
    public final androidx.emoji2.text.o bitmapLoader;

    public ImageAdapter(Context context, ArrayList<AnswerNode> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.bitmapLoader = new androidx.emoji2.text.o(context, 4, 0);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every item reports id 0, so only the position tells items apart, as
        // GridItemClickListener uses it.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // The recycled view v is ignored, and each call inflates a fresh cell.
        View view = inflater.inflate(R.layout.item_image, parent, false);
        Bitmap img = this.bitmapLoader.c(items.get(position).answer.imagePath);
        Glide.with(this.context).load(img).into((ImageView) view.findViewById(R.id.imageView));
        ((TextView) view.findViewById(R.id.textView)).setText(items.get(position).children.get(0).content);
        return view;
    }

}
