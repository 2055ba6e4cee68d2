package eddydata.modelo.tabela;

/** Estado de uma tabela editável: inserindo uma linha, alterando uma linha ou só navegando. */
public enum StatusTabela {
    /**
     * ModeloTeclas starts every table in NAVEGACAO.
     */
    INSERCAO, ALTERACAO, NAVEGACAO
}
