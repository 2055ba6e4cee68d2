/*
 * Search list over CONTABIL_PROJETO limited to one organ and year. The inherited search class
 * builds the grid, filter and sort from the column lists returned here. Insert and edit hide the
 * grid and add a ProjetoCad panel to this container, passing this list as its owner. exibirPanel
 * later shows the grid again and reloads it. Closing the list fires the caller's callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

/**
 * Lista dos projetos/atividades (CONTABIL_PROJETO) de um órgão e exercício. Inserir e alterar
 * trocam a grade pelo ProjetoCad, que ao fechar chama exibirPanel para a grade voltar.
 */
public class Projeto extends ModeloAbstratoBusca {

    private final Acesso acesso;
    private final Callback callback;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Month, passed on to each ProjetoCad.
     */
    private final int mes;

    public Projeto(Acesso acesso, Callback callback, String id_orgao, int id_exercicio, int mes) {
        super(acesso, "Projetos/Atividades");
        this.acesso = acesso;
        this.callback = callback;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.mes = mes;
        // The fields are assigned above before this first load, because the grid condition reads
        // the year and organ.
        preencherGrid();
    }

    /** Volta a grade, atualizada, depois que o cadastro se fecha. */
    public void exibirPanel() {
        exibirGrid(true);
        preencherGrid();
    }

    private void exibirCadastro(ProjetoCad cad) {
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void inserir() {
        exibirCadastro(new ProjetoCad(this, null, acesso, id_exercicio, id_orgao, mes));
    }

    @Override
    protected void alterar() {
        // The key is null when no row is selected, which triggers the warning instead of opening
        // the form.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            exibirCadastro(new ProjetoCad(this, null, acesso, chave, id_exercicio, id_orgao, mes));
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        // The organ is quoted with Util.quotarStr because it goes into the SQL as text, while the
        // year is written as a bare number.
        return "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_PROJETO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Descrição"};
    }

    @Override
    protected String getGridSql() {
        // All three key columns of getChavePrimaria are in the select, though only two headers are
        // declared.
        return "SELECT ID_PROJETO, NOME, ID_EXERCICIO, ID_ORGAO FROM CONTABIL_PROJETO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{80, 600};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Parallel to the names: "Código" filters on ID_PROJETO and "Descrição" on NOME.
        return new String[]{"ID_PROJETO", "NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[0];
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting reuses the filter lists, so it offers the same two columns.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // mesma ordem de chave_primaria do ProjetoCad
        return new String[]{"ID_PROJETO", "ID_EXERCICIO", "ID_ORGAO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
