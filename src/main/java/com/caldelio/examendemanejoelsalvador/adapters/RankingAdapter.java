/*
 * Fills item_ranking rows from RankingDTO entries: position and points as text, name and level as
 * labels, and the profile photo loaded through Picasso and cut to a circle by CircleTransform.
 * RankingSiTeEquivocasAdapter reuses the same row layout and holder, passing a time where the
 * level goes.
 */
package com.caldelio.examendemanejoelsalvador.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.dto.RankingDTO;
import com.caldelio.examendemanejoelsalvador.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Una fila por usuario del ranking: posicion, foto, nombre, nivel y puntos.
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {

    private final List<RankingDTO> items;
    /**
     * The listener is attached to each row view when the view is created. It must be set before
     * the list creates its rows, because rows made earlier keep the listener they already had.
     */
    private View.OnClickListener listener;

    public RankingAdapter(List<RankingDTO> items) {
        this.items = items;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it reach the
     * displayed rows after a notify call.
     */
    public List<RankingDTO> getItems() {
        return items;
    }

    @NonNull
    @Override
    public RankingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
        view.setOnClickListener(listener);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingViewHolder holder, int position) {
        RankingDTO item = items.get(position);
        holder.mostrar(item.getPosicion(), item.getUrlFotoPerfil(), item.getNombre(), item.getNivel(), item.getPuntos());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RankingViewHolder extends RecyclerView.ViewHolder {

        TextView txtPosicion, txtNombre, txtDetalle, txtPuntos;
        ImageView imgFoto;

        RankingViewHolder(View view) {
            super(view);
            txtPosicion = view.findViewById(R.id.txtPosicion);
            txtNombre = view.findViewById(R.id.txtNombre);
            txtDetalle = view.findViewById(R.id.txtDetalle);
            txtPuntos = view.findViewById(R.id.txtPuntos);
            imgFoto = view.findViewById(R.id.imgFoto);
        }

        void mostrar(int posicion, String urlFoto, String nombre, String detalle, int puntos) {
            txtPosicion.setText(String.valueOf(posicion));
            txtNombre.setText(nombre);
            txtDetalle.setText(detalle);
            txtPuntos.setText(String.valueOf(puntos));
            try {
                // The error drawable covers a failed download. The catch covers a load that
                // Picasso rejects at the moment of the call, and it shows the same default icon.
                Picasso.get().load(urlFoto).error(R.drawable.ic_person).transform(new CircleTransform()).into(imgFoto);
            } catch (Exception e) {
                imgFoto.setImageResource(R.drawable.ic_person);
            }
        }
    }
}
