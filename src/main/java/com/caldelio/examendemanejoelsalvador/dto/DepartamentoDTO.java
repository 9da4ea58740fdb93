package com.caldelio.examendemanejoelsalvador.dto;

/**
 * Departamento de un lugar (LugarDTO).
 */
public class DepartamentoDTO {
}
