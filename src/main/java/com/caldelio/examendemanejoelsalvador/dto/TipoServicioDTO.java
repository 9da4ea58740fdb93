package com.caldelio.examendemanejoelsalvador.dto;

/**
 * Tipo de servicio de un lugar (LugarDTO).
 */
public class TipoServicioDTO {
}
