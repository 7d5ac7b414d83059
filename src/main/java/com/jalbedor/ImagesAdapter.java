/*
 * Feeds a list of answers to an AdapterView, showing each answer's stored image with the text of
 * its first AnswerText beneath it.
 */
package com.jalbedor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalbedor.database.AnswerAllText;
import com.jalbedor.manager.FileManager;

import java.util.List;

public class ImagesAdapter extends BaseAdapter {
    public Context context;
    public List<AnswerAllText> list;
    public LayoutInflater inflater;
    public FileManager fileManager;

    public ImagesAdapter(Context context, List<AnswerAllText> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        fileManager = new FileManager(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates a new row on every call; the recycled convertView passed in is never reused.
        convertView = inflater.inflate(R.layout.item_image, viewGroup, false);
        // FileManager turns the answer's image value into a Bitmap, which Glide then places into
        // the row's ImageView.
        Bitmap bitmap = fileManager.getBitmap(list.get(i).answer.image);
        Glide.with(context).load(bitmap).into((ImageView) convertView.findViewById(R.id.imageView));
        ((TextView) convertView.findViewById(R.id.textView)).setText(list.get(i).answerTexts.get(0).content);
        return convertView;
    }
}
