/*
 * Shows the scoreboard of the game in the same item_ranking rows, reusing RankingAdapter's view
 * holder so both lists look alike. Rows here get no click listener.
 */
package com.caldelio.examendemanejoelsalvador.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.dto.RankingSiTeEquivocasDTO;

import java.util.List;

/**
 * Una fila por usuario del marcador de "si te equivocas pierdes": posicion, foto, nombre, tiempo y
 * respuestas correctas.
 */
public class RankingSiTeEquivocasAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {

    private final List<RankingSiTeEquivocasDTO> items;

    public RankingSiTeEquivocasAdapter(List<RankingSiTeEquivocasDTO> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RankingAdapter.RankingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is built directly, since RankingViewHolder and its constructor are reachable
        // from this package.
        return new RankingAdapter.RankingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankingAdapter.RankingViewHolder holder, int position) {
        RankingSiTeEquivocasDTO item = items.get(position);
        // The time goes in the level slot with a seconds suffix, so a time of 42 reads "42 seg".
        // puntos carries the correct answers.
        holder.mostrar(item.getPosicion(), item.getUrlFotoPerfil(), item.getNombre(), item.getTiempo() + " seg", item.getPuntos());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
