package relatorio;

import componente.Acesso;

import java.awt.Window;

/**
 * Listagem das RCMS por unidade e usuário: as mesmas colunas da listagem por data, sem o lote,
 * a partir da consulta e do título montados por DlgExibirRcmsUnidade.
 */
public class RptListaRcmsUnidade extends RptListaRcms {

    public RptListaRcmsUnidade(Window pai, Acesso acesso, Boolean visualizar, String sql, String usuario, String rodape,
            String id_orgao, int id_exercicio, String titulo) {
        super(pai, acesso, visualizar, sql, usuario, rodape, id_orgao, id_exercicio, titulo);
    }

    @Override
    protected String getModelo() {
        return "/rpt/RptListaRcmsUnidade.jasper";
    }

    /**
     * The query from DlgExibirRcmsUnidade has no LOTE column, so each row's lote stays null.
     */
    @Override
    protected boolean comLote() {
        return false;
    }
}
