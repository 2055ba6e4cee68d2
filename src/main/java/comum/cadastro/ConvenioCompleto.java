/*
 * Lists the convenios of one organ in a searchable grid and opens an edit panel to insert or
 * change them. The base search model drives the grid through the overridden hooks. getGridSql plus
 * condicoesSqlGrid give the rows, the column, filter and order arrays describe them, and
 * getChavePrimaria names the key used by alterar and remover. The constructor installs a
 * row-colouring pass and a display mask before the first preencherGrid. cadastro swaps the grid
 * for a ConvenioCompletoCad panel whose callback restores and reloads the grid.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.List;

public class ConvenioCompleto extends ModeloAbstratoBusca {
  
  private Callback callback;
  private Acesso acesso;
  private String id_orgao;
  private int id_exercicio;
  private String nomeUsuario;
  private String rodape;
  private String login;
  private int competencia;
  private String id_unidade;
  private Date dataAtual;
  ConvenioMnu mnu;
  /**
   * Both conditions are appended straight after the organ test in condicoesSqlGrid, so each value
   * must start with " and ".
   */
  String sqlCondExtra     =  " and ATIVO = 'S'";
  String sqlCondExtra2     =  " and ATIVO = 'S'";
  /**
   * DT_PRAZO is the latest aditivo final date, or the convenio's own DT_VIGENCIA_FINAL when it has
   * no aditivo, since max over no rows is null and coalesce falls back. The first nine columns
   * line up with the grid titles. ID_ORGAO, ATIVO, TIPO_FORNECEDOR and DT_PRAZO follow them, and
   * the colouring pass reads them by name.
   */
  private String gridSql  = "SELECT ID_CONVENIO, ID_CODIGO, ID_APLICACAO, FINALIDADE, case C.TIPO_FORNECEDOR when 'F' then 'Fornecedor' else 'Credor' end as TIPO_PESSOA, CONVENENTE, DT_QUITACAO, PROPOSTA_SICONV, ORIGEM, ID_ORGAO, ATIVO, TIPO_FORNECEDOR, \n" +
     "    (SELECT coalesce(max(AD.DT_PRAZO_FINAL), DT_VIGENCIA_FINAL) from CONTABIL_CONVENIO_ADIT AD\n" +
     "    where AD.ID_CONVENIO = C.ID_CONVENIO\n" +
     "    \tand AD.ID_ORGAO = C.ID_ORGAO) as DT_PRAZO\n" +
     "FROM CONTABIL_CONVENIO C";
  public ConvenioCompleto(Acesso acesso, String id_orgao, Callback callback, int id_exercicio, String nomeUsuario, String rodape, String login, int competencia, final String id_unidade, Date dataAtual) {
    super(acesso, "Convênio");
    this.callback = callback;
    this.acesso = acesso;
    this.id_orgao = id_orgao;
    this.id_exercicio = id_exercicio;
    this.nomeUsuario = nomeUsuario;
    this.rodape = rodape;
    this.login = login;
    this.competencia = competencia;
    this.id_unidade = id_unidade;
    this.dataAtual = dataAtual;
    // Built before any insert or change can run, because cadastro asks it for the convenio type
    // that it hands to the edit panel.
    mnu = new ConvenioMnu(acesso, this, id_orgao, id_exercicio, nomeUsuario, rodape, id_unidade);
    super.addSubmenu(mnu);
    mnu.setVisible(true);
    setCalcularGrid(new CalcularGrid() {

      @Override
      public void calcular(EddyTableModel etm, List list) {
        for(int i = 0; i < etm.getRowCount(); i++) {
          boolean ativo = Util.extrairStr(super.getExtraSqlData(i, "ATIVO")).equals("S");
          boolean credor = Util.extrairStr(super.getExtraSqlData(i, "TIPO_FORNECEDOR")).equals("C");
          Date dtVencimento = Util.extrairDate(super.getExtraSqlData(i, "DT_PRAZO"));
          // Only active rows of credor type that have a deadline are tested, so 'F' rows and rows
          // without DT_PRAZO keep their colour. The 1000l literal keeps the product in long
          // arithmetic: 45 days is 3,888,000,000 ms, which is above the int limit. Deadlines
          // already past also pass the test, so overdue convenios are coloured too.
          if(ativo && credor && dtVencimento != null) {
            // destaca convênios que vencem nos próximos 45 dias
            if(System.currentTimeMillis() + 1000l * 60 * 60 * 24 * 45 >= dtVencimento.getTime()) {
              eddyModel.getRow(i).setRowBackground(new Color(153,153,0));
              eddyModel.fireTableRowsUpdated(i, i);
            }
          }
        }
      }
    });
    
     // Only column 0, the ID_CONVENIO value, is shown through the ####/#### mask; the cast expects
     // that cell to hold a String.
     this.addExternalFilter(new EddyTableModel.ExternalFilter() {

            @Override
            public Object filter(EddyTableModel etm, Object o, int row, int col) {
               if (col ==0)
                   return Util.mascarar("####/####", (String) o);
               else
                   return o;
            }
        });
    // Loaded last, so the colouring pass and the mask are already in place when the first rows
    // arrive.
    preencherGrid();
  }
  
  @Override
  protected String condicoesSqlGrid() {
    
    // With id_unidade set to, say, 0203001, this compares the first four characters of ID_UNIDADE
    // with the quoted prefix 0203 and also keeps rows that have no unit. A non-null id_unidade
    // needs at least four characters, or substring throws StringIndexOutOfBoundsException. When it
    // is null the unit test is left out.
    return "ID_ORGAO = " + Util.quotarStr(id_orgao) + sqlCondExtra + sqlCondExtra2+
            (id_unidade != null ? " and (substring(ID_UNIDADE from 1 for 4) = " + Util.quotarStr(id_unidade.substring(0, 4)) + " or ID_UNIDADE is null)" : "");
  }
  
  @Override
  protected void inserir() {
    cadastro(ModeloCadastro.TipoOperacao.insercao, null);
  }
  
  @Override
  protected void alterar() {
    String[] chave = getChaveSelecao();
    if(chave == null) {
      Util.mensagemInformacao("Selecione um item!");
    } else {
      cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
    }
  }
  
  protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
    // Forces a null key for inserts, so the edit panel starts blank whatever key the caller
    // passed.
    if(operacao == ModeloCadastro.TipoOperacao.insercao) {
      chave = null;
    }
    final ConvenioCompletoCad cad = new ConvenioCompletoCad(
      acesso, chave, id_orgao, id_exercicio, competencia, login, rodape, dataAtual, mnu.getTipoConvenio()
    );
    // When the edit panel finishes, the panel is removed, the grid and main menu come back, and
    // preencherGrid reloads so saved changes appear.
    cad.setCallback(new Callback() {
      @Override
      public void acao() {
        ConvenioCompleto.this.remove(cad);
        ConvenioCompleto.this.exibirGrid(true);
        ConvenioCompleto.this.pnlMenuPrincipal.setVisible(true);
        ConvenioCompleto.this.preencherGrid();
      }
    });
    exibirGrid(false);
    add(cad);
    super.pnlMenuPrincipal.setVisible(false);
    cad.setVisible(true);
    cad.requestFocus();
  }
  
  @Override
  protected String getTabela() {
    return "CONTABIL_CONVENIO";
  }
  
  @Override
  protected String[] getGridColunas() {
    return new String[]{"Número/Ano", "NºConvênio", "Recurso", "Finalidade", "Tipo pessoa", "Convenente", "Dt. Quitação", "Proposta SICONV.", "Origem"}; 
  }
  
  @Override
  protected String getGridSql() {
    return gridSql;
  }
  
  @Override
  protected int[] getGridColunasTamanho() {
    return new int[]{60, 90, 80, 200, 100, 200, 80, 80, 30};
  }
  
  @Override
  protected String[] getFiltrarNomes() {
    return new String[]{"Número/Ano", "NºConvênio", "Recurso", "Finalidade", "Convenente", "Dt. Quitação", "Ficha de despesa", "Ficha de receita", "Proposta SICONV.", "Origem"}; 
  }
  
  @Override
  protected String[] getFiltrarCampos() {
    // Parallel to getFiltrarNomes and getFiltrarTipo, with ten entries each. The two ficha filters
    // at indexes 6 and 7 have no column and are resolved in getSql.
    return new String[]{"ID_CONVENIO", "ID_CODIGO", "ID_APLICACAO", "FINALIDADE", "CONVENENTE", "DT_QUITACAO", null, null, "PROPOSTA_SICONV", "ORIGEM"};
  }
  
  @Override
  protected String getSql() {
    // Index 6 keeps convenios linked to the typed despesa ficha through CONTABIL_CONVENIO_FICHA.
    // Index 7 keeps convenios whose ID_APLICACAO matches that of the typed receita ficha. Both
    // append condicoesSqlGrid after "and", so the organ, active and unit tests still hold; other
    // indexes fall back to the base search.
    switch(txtFiltrar.getSelectedIndex()) {
      case 6:
        String sql;
        sql = gridSql + 
          "\nwhere C.ID_CONVENIO in\n" +
            "(" +
              "select C_.ID_CONVENIO from CONTABIL_CONVENIO_FICHA C_\n" +
              "where C_.ID_FICHA = " + Util.parseSqlInt(txtBuscar.getText()) + " and C_.ID_ORGAO = C.ID_ORGAO" +
          ") and " + condicoesSqlGrid();
        return sql;
      case 7:
        sql = gridSql + 
          "\nwhere C.ID_APLICACAO in\n" +
            "(" +
              "select FR.ID_APLICACAO from CONTABIL_FICHA_RECEITA FR\n" +
              "where FR.ID_FICHA = " + Util.parseSqlInt(txtBuscar.getText()) + " and FR.ID_ORGAO = C.ID_ORGAO" +
          ") and " + condicoesSqlGrid();
        return sql;
      default:
        return super.getSql();
    }
  }
  
  @Override
  protected int[] getFiltrarTipo() {
    return new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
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
    return new String[]{"ID_CONVENIO", "ID_ORGAO"};
  }
  
  @Override
  protected boolean remover(String[] chave) {    
    int selecao = super.getPosicaoSelecao();
    EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);

    if (!Util.confirmado("Deseja remover categoria  ''" + linha.getCell(0).getData() + "  -  " + linha.getCell(1).getData() + "''")) {
        return false;
    }

    String sql = " DELETE FROM CONTABIL_CONVENIO "
            + " WHERE ID_CONVENIO = " + (chave[0])
            + " AND ID_ORGAO = " + ((chave[1]));

    try {
        Statement stmt = getTransacao().createStatement();
        stmt.executeUpdate(sql);
        stmt.close();
        // On success the delete is committed and atualizarGrid reloads the grid, which is how the
        // deleted row leaves the view.
        getTransacao().commit();
        atualizarGrid();

    } catch (SQLException e) {
        // Any SQLException from the delete is reported as the convenio having related records.
        Util.mensagemAlerta("Atenção, este convênio possui relacionamento. Verifique!");
        e.printStackTrace();

    }
    
    return false; //não remove a linha aqui.
  }
  
  @Override
  protected void aoFechar() {
    if(callback != null) {
      callback.acao();
    }
  }
}
