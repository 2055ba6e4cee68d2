/*
 * A search listing of receita sub-alíneas supplies its SQL, columns, filters and key to the
 * ModeloAbstratoBusca base and opens SubalineaCadP forms for insert and edit. The grid query joins
 * each sub-alínea to its parent alínea and to an optional plan account. condicoesSqlGrid limits
 * the rows to the exercicio and then either to sub-alíneas with a receita ficha of the órgão or to
 * one hierarchy level. mesEncerrado gates insert, edit and remove, using the month in mes. Each
 * form replaces the grid until its callback removes the form and reloads the list.
 */
package comum.cadastro;

import comum.Funcao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class SubalineaP extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String id_portaria;
    private Integer id_exercicio;
    private String id_orgao;
    private Subalinea pai;
    /**
     * Submenu whose chkAno checkbox decides which branch condicoesSqlGrid takes.
     */
    private SubalineaMnu menu;
    /**
     * Month passed to the closed-month check; it is 0 until setMes is called.
     */
    private byte mes;
    private String perfilUsuario;

    public SubalineaP(Callback callback, Acesso acesso, String id_portaria, String id_orgao, Integer id_exercicio,String perfilUsuario) {
        super(acesso, "Sub-alínea da receita");
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_portaria = id_portaria;
        this.id_orgao = id_orgao;
        this.callback = callback;
        this.perfilUsuario = perfilUsuario;
        // menu is assigned inside this call, so it is already set when preencherGrid runs below;
        // condicoesSqlGrid dereferences it.
        super.addSubmenu(menu = new SubalineaMnu(acesso, this, id_orgao));
        super.tblListagem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setExibirItensParcialmente(true);
        preencherGrid();
        super.txtFiltrar.setSelectedIndex(1);
    }

    @Override
    protected String condicoesSqlGrid() {
        if (menu.chkAno.isSelected()) {//com o ano marcado, apenas sub-alíneas com ficha de receita do órgão no exercício
            return "se.ID_EXERCICIO = " + id_exercicio + " and SE.ID_REGRECEITA in "
                    + "(select RR.ID_REGRECEITA from CONTABIL_FICHA_RECEITA rr "
                    + "where rr.ID_REGRECEITA = se.ID_REGRECEITA "
                    + "and rr.ID_EXERCICIO = " + id_exercicio
                    + " and rr.ID_ORGAO = " + Util.quotarStr(id_orgao) + ")";
        } else {//todas as sub-alíneas do exercício, no nível conforme o ano
            // For example, exercicio 2017 keeps level 6, while 2018 or later uses 7. id_exercicio
            // is unboxed in the comparison, so it must not be null.
            int nivel=6;
            if(id_exercicio>2017){
                nivel=7;
            }
            return "se.ID_EXERCICIO = " + id_exercicio + " and SE.NIVEL = "+nivel;
        }
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        if (!mesEncerrado()) {
            final SubalineaP self = this;
            SubalineaCadP cad = new SubalineaCadP(pai, callback, acesso, id_portaria, id_exercicio, id_orgao,perfilUsuario);
            // The callback reverses the swap below: it removes the form, shows the grid again and
            // reloads it, so the listing reflects the saved row.
            cad.setCallback(new Callback() {

                public void acao() {
                    // cad is effectively final, which lets the anonymous Callback refer to it.
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();
                }
            });
            exibirMenuPadrao(true);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected void alterar() {
        if (!mesEncerrado()) {
            String[] chave = getChaveSelecao();
            // A null key counts as no selection, so the method only shows a warning.
            if (chave == null) {
                JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            } else {
                // Passes the selected key to the edit form; the swap and callback are otherwise
                // the same as in inserir.
                SubalineaCadP cad = new SubalineaCadP(pai, callback, acesso, chave, id_portaria, id_exercicio, id_orgao,perfilUsuario);
                cad.setCallback(new Callback() {

                    public void acao() {
                        remove(cad);
                        exibirGrid(true);
                        exibirMenuPadrao(true);
                        preencherGrid();
                    }
                });
                exibirMenuPadrao(true);
                exibirGrid(false);
                add(cad);
                cad.setVisible(true);
                cad.requestFocus();
            }
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_RECEITA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Cód. Sub-alinea", "Descrição", "Alínea", "Conta Contábil"};
    }

    @Override
    protected String getGridSql() {
        // SE is the sub-alínea and E is its parent through ID_PARENTE. The inner join drops rows
        // without a parent, and the left join keeps rows with no plan account, with ID_PLANO null.
        // ID_REGRECEITA is selected after the four titled columns and is the column
        // getChavePrimaria names.
        return "SELECT SE.ID_RECEITA, SE.NOME, E.ID_RECEITA || ' - ' || E.NOME AS ALINEA, p.ID_PLANO, SE.ID_REGRECEITA FROM CONTABIL_RECEITA SE\n"
                + "INNER JOIN CONTABIL_RECEITA E ON E.ID_REGRECEITA = SE.ID_PARENTE\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = SE.ID_REGPLANO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{110, 650};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Cód. Sub-alínea", "Descrição Sub-alínea", "Cód. Alínea", "Cód. Contábil", "Cód. Siope"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        // These expressions use the SE, E and P aliases from getGridSql, and ordering reuses this
        // list, so renaming an alias there breaks both filtering and ordering. The SIOPE code can
        // be filtered on even though no grid column shows it.
        return new String[]{"SE.ID_RECEITA", "SE.NOME", "E.ID_RECEITA", "P.ID_PLANO", "SE.ID_RECEITA_SIOPE"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGRECEITA"};
    }

    /**
     * Returns true only while the month is open; a closed month shows a warning and returns false.
     */
    protected boolean remover(String[] chave) {
        if(!mesEncerrado()){
            return true;
        }
        return false;
    }

    /**
     * Hands control back to the opener through the callback given to the constructor, when there
     * is one.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    protected void antesRemover(String[] chave) {
    }

    protected void aposRemover(String[] chave) {
    }

    private boolean mesEncerrado() {
        // The warning has a null parent, so it is not tied to this panel.
        if (Funcao.mesEncerradoContabil(acesso, id_orgao, id_exercicio, mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    public byte getMes() {
        return mes;
    }

    public void setMes(byte mes) {
        this.mes = mes;
    }
}
