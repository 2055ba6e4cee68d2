/*
 * Provides a search grid of expense records (CONTABIL_FICHA_DESPESA) for one exercise year and one
 * organ code, built on the ModeloAbstratoBusca base class. The overrides give that base class the
 * query, the column titles, the filter and sort fields and the three-part key. Inserting or
 * editing hides the grid and shows a FichaDespesaCad panel; that panel's callback removes the
 * panel, shows the grid again and reloads it. After a removal, renumerar shifts the later record
 * numbers down by one, so the numbering has no gap.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

public class FichaDespesa extends ModeloAbstratoBusca {
    
    private Callback callback;
    private Acesso acesso;
    private String id_orgao;
    private int id_exercicio;
    private String id_portaria;
    private String login;
    private boolean administrador;
    private int competencia;
    private int idSiops;
    
    /**
     * Appended as-is after the exercise and organ conditions, so any replacement value must start
     * with its own " and ". The default keeps rows whose IS_ATIVO is 'S' or null.
     */
    public String sqlCondExtra = " and (IS_ATIVO = 'S' or IS_ATIVO is null)";
        
    /**
     * Runs the seven-argument constructor first, which already fills the grid. The login is
     * therefore set only afterwards, and it is only used when an editing panel is opened.
     */
    public FichaDespesa(Acesso acesso, Callback callback, String id_orgao, int id_exercicio, String id_portaria, boolean administrador, String login, int competencia) {
        this(acesso, callback, id_orgao, id_exercicio, id_portaria, administrador, competencia);
        this.login = login;
        FichaDespesaMnu2 mnu = new FichaDespesaMnu2(acesso, this);
        super.addSubmenu(mnu);
    }
    
    /**
     * Adds the import menu. Its callback reloads the grid after an import, and for users who are
     * not administrators the import action is switched off.
     */
    public void exibirImportarPpa() {
        FichaDespesaMnu mnu = new FichaDespesaMnu(acesso, new Callback() {
            @Override
            public void acao() {
                preencherGrid();
            }
        }, id_orgao, id_exercicio, administrador);
        
        if (!administrador) {
            mnu.desativarImportar();
        }
        addSubmenu(mnu);
    }
    
    public FichaDespesa(Acesso acesso, Callback callback, String id_orgao, int id_exercicio, String id_portaria, boolean administrador, int competencia) {
        super(acesso, "Fichas de Despesa");
        this.acesso = acesso;
        this.callback = callback;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.id_portaria = id_portaria;
        this.administrador = administrador;
        this.competencia = competencia;
        
        // Configura filtro externo para formatar os resultados do Grid
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                if (col == 1) {
                    return Util.mascarar("##.##.##", val.toString());
                } else {
                    return val;
                }
            }
        });
        
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Restricts the grid to the current exercise and organ, then adds whatever sqlCondExtra
        // holds.
        return "F.ID_EXERCICIO = " + id_exercicio +
            " AND F.ID_ORGAO = " + Util.quotarStr(id_orgao) + sqlCondExtra;
    }

    @Override
    protected void inserir() {
        // Kept in a variable because, inside the anonymous Callback, this refers to the callback
        // object and not to the grid.
        final FichaDespesa self = this;
        // A null key tells the editing panel to create a new record instead of loading an existing
        // one.
        final FichaDespesaCad cad = new FichaDespesaCad(acesso, null, id_orgao, id_exercicio, id_portaria, login, competencia);
        
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                self.remove(cad);
                self.exibirGrid(true);
                self.preencherGrid();
            }
        });
        
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        // Holds ID_EXERCICIO, ID_ORGAO and ID_FICHA in the order given by getChavePrimaria. It is
        // null when no row is selected.
        String[] chave = this.getChaveSelecao();
        
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final FichaDespesa self = this;
            final FichaDespesaCad cad = new FichaDespesaCad(acesso, chave, id_orgao, id_exercicio, id_portaria, login, competencia);
            
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.preencherGrid();
                }
            });
            
            this.exibirGrid(false);
            this.add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_FICHA_DESPESA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] {
            "Ficha N.º", "Unidade","Cód. despesa", "Descrição Despesa", "Orçada", "Projeto Atividade", "Aplicação", "SICONFI"
        };
    }

    @Override
    protected String getGridSql() {
        return "SELECT F.ID_FICHA, U.ID_UNIDADE AS UNIDADE, R.ID_DESPESA, R.NOME AS DESPESA, F.VL_ORCADA, P.ID_PROJETO||' '||P.NOME AS PROJETO, F.ID_APLICACAO, F.FONTE_RECURSO_SICONFI, F.ID_EXERCICIO, F.ID_ORGAO, F.ID_UNIDADE, F.ID_PROGRAMA, F.ID_PROJETO\n" +
                "FROM CONTABIL_FICHA_DESPESA F\n" + 
                "LEFT JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = F.ID_PROJETO AND P.ID_EXERCICIO = F.ID_EXERCICIO AND P.ID_ORGAO = F.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[] { 95, 100, 100, 500, 200, 300 };
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[] {
            "F.ID_FICHA", "F.ID_UNIDADE", "R.ID_DESPESA", "R.NOME", "F.VL_ORCADA", "P.ID_PROJETO", "F.ID_APLICACAO", "F.FONTE_RECURSO_SICONFI"
        };
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[0];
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
        return new String[] { "ID_EXERCICIO", "ID_ORGAO", "ID_FICHA" };
    }

    @Override
    protected boolean remover(String[] chave) {
        // Always reports success, so aposRemover always runs after a removal.
        return true;
    }

    @Override
    protected void aposRemover(String[] chave) {
        // chave[2] is ID_FICHA. For example, removing record 5 starts renumbering at record 6.
        renumerar(Integer.parseInt(chave[2]) + 1);
    }

    @Override
    protected void aoFechar() {
        // Tells the opener that the screen has closed, if the opener supplied a callback.
        if (callback != null) {
            callback.acao();
        }
    }
    
    /**
     * Moves record ficha to number ficha - 1 within the same exercise and organ, then repeats with
     * ficha + 1. It stops at the first number that does not exist. For example, after record 5 is
     * removed and records 6 and 7 exist, 6 becomes 5, 7 becomes 6, and the check for 8 finds
     * nothing and ends the recursion.
     */
    private void renumerar(int ficha) {
        String sql = "ID_EXERCICIO = " + id_exercicio + " AND " +
            "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND " +
            "ID_FICHA = " + ficha;
        
        int num = acesso.nItens("CONTABIL_FICHA_DESPESA", sql);
        
        // This is the only exit from the recursion, so a missing number stops the shifting even if
        // higher numbers exist.
        if (num == 0) {
            return;
        }
        
        sql = "UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = " + (ficha - 1) + " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_FICHA = " + ficha;
        // The result of the update is not checked, so the recursion continues even if this update
        // fails.
        acesso.executarSQL(sql);
        renumerar(ficha + 1);
    }
}
