package com.obbevel.puzzle.pentas.shapes;

/**
 * A piece that looks the same after a turn, so its spin button never turns.
 */
public interface SymmetricPiece
{
}
