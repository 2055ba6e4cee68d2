package eddydata.modelo.tabela;

import java.awt.Color;

/** Cores do texto das linhas de uma tabela em edição. */
public class CorTabela {

    /** Linha sendo inserida. */
    public static final Color CorInsercao = new Color(0, 0, 255);

    /** Linha sendo alterada. */
    public static final Color CorAlteracao = new Color(204, 0, 0);
}
