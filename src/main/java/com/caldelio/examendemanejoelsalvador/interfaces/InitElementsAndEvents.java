package com.caldelio.examendemanejoelsalvador.interfaces;

/**
 * Pantallas que obtienen sus vistas en init() y definen sus eventos en initEvents().
 */
public interface InitElementsAndEvents {

    void init();

    void initEvents();
}
