/*
 * Lists CONTABIL_SICONFI rows for a single exercise using the generic ModeloAbstratoBusca, which
 * takes its table, grid SQL, columns, filter and sort fields and key from the overrides here. Both
 * insert and alter replace the grid with a SiconfiCad editor. When that editor calls back, it is
 * removed and the grid is shown and reloaded. Closing the screen notifies the caller's callback,
 * if one was given.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class Siconfi extends ModeloAbstratoBusca
{
   private Callback callback;
   private Acesso acesso;
   private int exercicio;
   
   public Siconfi(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador, int exercicio)
   {
      super(acesso, "Siconfi");
      
      this.callback = callback;
      this.acesso = acesso;
      this.exercicio = exercicio;
      
      // Runs last because condicoesSqlGrid reads exercicio.
      preencherGrid();
   }

   @Override
   protected String condicoesSqlGrid()
   {
      // For example, exercicio 7 gives " ID_EXERCICIO = 7", which restricts the grid to that
      // exercise.
      return " ID_EXERCICIO = " + exercicio;
   }
   
   @Override
   protected void inserir()
   {
      cadastro(ModeloCadastro.TipoOperacao.insercao, null);
   }

   @Override
   protected void alterar()
   {
      // Null means no row is selected in the grid.
      String[] chave = this.getChaveSelecao();
      if (chave == null)
         Util.mensagemInformacao("Selecione um item!");
      else
         cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
   }

   protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
   {
      // An insertion always passes a null key, so SiconfiCad receives no record key.
      if (operacao == ModeloCadastro.TipoOperacao.insercao)
         chave = null;
      final SiconfiCad cad = new SiconfiCad(acesso, chave);
      
      // When the editor finishes, it is removed, the grid is shown again and then reloaded so any
      // changes appear.
      cad.setCallback(new Callback()
      {
         @Override
         public void acao()
         {
            Siconfi.this.remove(cad);
            Siconfi.this.exibirGrid(true);
            Siconfi.this.preencherGrid();
         }
      });
      
      // The grid is hidden before the editor is added, so only one of them shows at a time.
      this.exibirGrid(false);
      this.add(cad);
      cad.setVisible(true);
      cad.requestFocus();
   }

   @Override
   protected String getTabela()
   {
      return "CONTABIL_SICONFI";
   }

   @Override
   protected String[] getGridColunas()
   {
      return new String[]{"Codigo","Siconfi"};
   }

   @Override
   protected String getGridSql()
   {
      // ID_EXERCICIO is selected even though it is not a grid column, because it is the second
      // field of the primary key.
      return "SELECT ID_SICONFI, " +
             "SICONFI, ID_EXERCICIO " +
             "FROM CONTABIL_SICONFI";
   }

   @Override
   protected int[] getGridColunasTamanho()
   {
      return new int[]{25,300};
   }

   @Override
   protected String[] getFiltrarNomes()
   {
      return getGridColunas();
   }

   @Override
   protected String[] getFiltrarCampos()
   {
      // Lists database fields in the same order as the grid column names, and those names are
      // reused for filtering and sorting.
      return new String[]{"ID_SICONFI","SICONFI"};
   }

   @Override
   protected int[] getFiltrarTipo()
   {
      return null;
   }

   @Override
   protected String[] getOrdenarNomes()
   {
      return getFiltrarNomes();
   }

   @Override
   protected String[] getOrdenarCampos()
   {
      return getFiltrarCampos();
   }

   @Override
   protected String[] getChavePrimaria()
   {
      return new String[]{"ID_SICONFI", "ID_EXERCICIO"};
   }

   @Override
   protected boolean remover(String[] chave)
   {
      return true;
   }
   
   /**
    * Does nothing when no callback was passed to the constructor.
    */
   protected void aoFechar()
   {
      if(callback != null)
         callback.acao();
   }
} // === fim da classe ===
