/*
 * Shows the dashboard as a horizontal RecyclerView built in code, with no layout file. The adapter
 * keeps a reference to RecyclerViewImageHelper.paintings itself, so the count and every bind read
 * whatever loadSavedImages last put there. Each row is a fixed-size ImageView that Picasso fills
 * from the painting's URL. A tap is passed to the host activity, cast to
 * OnListFragmentInteractionListener when the view is made.
 */
package com.peltalin.thoughtoftheday.activities.main.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltalin.thoughtoftheday.helpers.AWScreen;
import com.peltalin.thoughtoftheday.model.AWPainting;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The dashboard: a horizontal row of the paintings of the thoughts already read. Its view is the
 * RecyclerView itself, with its adapter set, because MainActivity reads the adapter from it in
 * onCreate. A tapped painting goes to the host activity.
 */
public class DashboardItemFragment extends Fragment {

    /**
     * The host activity must implement this; onCreateView casts requireActivity() to it.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(AWPainting painting);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The cast throws ClassCastException if the host does not implement the listener, so a
        // wrong host fails when the view is first created.
        recyclerView.setAdapter(new PaintingsAdapter(RecyclerViewImageHelper.paintings,
                (OnListFragmentInteractionListener) requireActivity()));
        return recyclerView;
    }

    /**
     * Reads the list on every call instead of copying it, so its contents can change between
     * onBindViewHolder and getItemCount calls.
     */
    private static class PaintingsAdapter extends RecyclerView.Adapter<PaintingsAdapter.ViewHolder> {

        /**
         * The same list object as RecyclerViewImageHelper.paintings.
         */
        private final List<AWPainting> paintings;
        private final OnListFragmentInteractionListener listener;

        PaintingsAdapter(List<AWPainting> paintings, OnListFragmentInteractionListener listener) {
            this.paintings = paintings;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ImageView imageView = new ImageView(context);
            // 80 x 100 dp thumbnails, 4 dp apart.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(AWScreen.dp2px(80, context), AWScreen.dp2px(100, context));
            params.setMargins(AWScreen.dp2px(4, context), 0, AWScreen.dp2px(4, context), 0);
            imageView.setLayoutParams(params);
            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AWPainting painting = paintings.get(position);
            // fit() needs the view's size, which the fixed 80 x 100 dp layout params supply;
            // centerCrop fills that box and trims the overflow.
            Picasso.get().load(painting.getUrl()).fit().centerCrop().into(holder.imageView);
            // Set again on every bind, so a recycled view reports the painting it shows now, not
            // the one it first held.
            holder.imageView.setOnClickListener(view -> listener.onListFragmentInteraction(painting));
        }

        @Override
        public int getItemCount() {
            return paintings.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            ViewHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
            }
        }
    }
}
