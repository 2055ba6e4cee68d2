/*
 * Supplies a throwaway table and two small screens over it for the model tests. criarTabela and
 * apagarTabela create and drop a table with a unique name, and executar runs one command and
 * commits. Busca lists that table, and its inserir and alterar swap the grid for a Cad. The Cad's
 * fechar calls back into the Busca to remove the form, restore the grid and menu, and reload the
 * rows. Cad binds its fields to columns by component name and adds ID and ORGAO itself on
 * insertion.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Statement;
import java.sql.Types;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Subclasses mínimas de ModeloAbstratoBusca e ModeloCadastro sobre a tabela de teste
 * (ID INTEGER chave, NOME, DATA, VALOR, CODIGO, TIPO, ORGAO): as telas do sistema usam tabelas
 * fixas, e os testes trabalham numa tabela própria criada e apagada por eles.
 */
class TelasTeste {

    static String criarTabela(Acesso acesso) throws Exception {
        // The hex of System.nanoTime() makes the name differ per call; for example, a nanoTime of
        // 255 gives T_MODELO_FF.
        String tabela = "T_MODELO_" + Long.toHexString(System.nanoTime()).toUpperCase();
        executar(acesso, "CREATE TABLE " + tabela + " ("
                + "ID INTEGER NOT NULL PRIMARY KEY, NOME VARCHAR(60), DATA DATE, VALOR NUMERIC(15,2), "
                + "CODIGO VARCHAR(10), TIPO CHAR(1), ORGAO VARCHAR(10))");
        return tabela;
    }

    static void apagarTabela(Acesso acesso, String tabela) throws Exception {
        executar(acesso, "DROP TABLE " + tabela);
    }

    /** Executa e confirma um comando na conexão principal. */
    static void executar(Acesso acesso, String sql) throws Exception {
        Statement s = acesso.getConexao().createStatement();
        try {
            // If the update throws, the statement is still closed, but the commit is skipped and
            // the exception propagates.
            s.executeUpdate(sql);
        } finally {
            s.close();
        }
        acesso.getConexao().commit();
    }

    /** Listagem da tabela de teste; inserir e alterar abrem o Cad no lugar da grade. */
    static class Busca extends ModeloAbstratoBusca {

        final Acesso acesso;
        final String tabela;
        /**
         * The Cad last opened by cadastro, read directly by the tests.
         */
        Cad cad;
        /**
         * Set by aoFechar.
         */
        boolean fechou;

        Busca(Acesso acesso, String tabela) {
            super(acesso, "Teste");
            this.acesso = acesso;
            this.tabela = tabela;
            // Fills the grid only after tabela is assigned, since getGridSql and getTabela read
            // it.
            preencherGrid();
        }

        JTextField buscar() {
            return txtBuscar;
        }

        JComboBox filtrar() {
            return txtFiltrar;
        }

        JComboBox ordenar() {
            return txtOrdenar;
        }

        @Override
        protected String condicoesSqlGrid() {
            // Every row with a positive ID is listed.
            return "ID > 0";
        }

        @Override
        protected void inserir() {
            cadastro(ModeloCadastro.TipoOperacao.insercao, null);
        }

        @Override
        protected void alterar() {
            // With no row selected, getChaveSelecao gives null and nothing opens.
            String[] chave = getChaveSelecao();
            if (chave != null) {
                cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
            }
        }

        @Override
        protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
            // operacao is not passed on; a null key makes the Cad an insertion, as the test checks
            // with isInsercao. Every Cad gets ORGAO 020000.
            cad = new Cad(acesso, tabela, chave, "020000");
            // Runs from Cad.fechar: it removes the form, shows the grid and menu again, and
            // reloads the rows so the grid reflects the save.
            cad.callback = new Callback() {
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    pnlMenuPrincipal.setVisible(true);
                    preencherGrid();
                }
            };
            exibirGrid(false);
            pnlMenuPrincipal.setVisible(false);
            add(cad);
        }

        @Override
        protected String getTabela() {
            return tabela;
        }

        @Override
        protected String[] getGridColunas() {
            return new String[]{"Nome", "Data", "Valor"};
        }

        @Override
        protected String getGridSql() {
            // Returns five columns for three headers; NOME comes first, which is grid column 0 in
            // the tests.
            return "SELECT NOME, DATA, VALOR, ID, TIPO FROM " + tabela;
        }

        @Override
        protected int[] getGridColunasTamanho() {
            return new int[]{200, 80, 80};
        }

        @Override
        protected String[] getFiltrarNomes() {
            return new String[]{"Nome", "Data", "Valor", "Código"};
        }

        @Override
        protected String[] getFiltrarCampos() {
            return new String[]{"NOME", "DATA", "VALOR", "ID"};
        }

        @Override
        protected int[] getFiltrarTipo() {
            // Aligned by index with getFiltrarNomes and getFiltrarCampos, so Código filters on ID
            // as an INTEGER.
            return new int[]{Types.VARCHAR, Types.DATE, Types.NUMERIC, Types.INTEGER};
        }

        @Override
        protected String[] getOrdenarNomes() {
            // Ordering reuses the filter arrays, so both lists stay in step.
            return getFiltrarNomes();
        }

        @Override
        protected String[] getOrdenarCampos() {
            return getFiltrarCampos();
        }

        @Override
        protected String[] getChavePrimaria() {
            return new String[]{"ID"};
        }

        @Override
        protected boolean remover(String[] chave) {
            // Reports success without deleting anything itself.
            return true;
        }

        @Override
        protected void aoFechar() {
            fechou = true;
        }
    }

    /** Cadastro da tabela de teste, com os campos ligados às colunas pelo nome. */
    static class Cad extends ModeloCadastro {

        final JPanel pnlCorpo = new JPanel();
        final JTextField txtNome = new JTextField();
        final EddyFormattedTextField txtData = new EddyFormattedTextField();
        final EddyNumericField txtValor = new EddyNumericField();
        final EddyFormattedTextField txtCodigo = new EddyFormattedTextField();
        final JComboBox cbTipo = new JComboBox();
        final String orgao;
        final String tabela;
        Callback callback;

        Cad(Acesso acesso, String tabela, String[] chave, String orgao) {
            super(acesso, tabela, new String[]{"ID"}, chave);
            this.tabela = tabela;
            this.orgao = orgao;
            // Each component's name is the column it is bound to.
            txtNome.setName("NOME");
            txtData.setMask("##/##/####");
            txtData.setName("DATA");
            txtValor.setName("VALOR");
            // Four digits entered as 1234 display as 12.34 and are stored as 1234.
            txtCodigo.setMask("##.##");
            txtCodigo.setName("CODIGO");
            // Each CampoValor takes the label first and the stored value second; getCampo gives B
            // or S.
            cbTipo.addItem(new CampoValor("Bens", "B"));
            cbTipo.addItem(new CampoValor("Serviços", "S"));
            // Starts with no selection, so TIPO stays unset until a type is chosen.
            cbTipo.setSelectedIndex(-1);
            cbTipo.setName("TIPO");
            JPanel pnlDados = new JPanel();
            pnlDados.add(txtNome);
            pnlDados.add(txtData);
            pnlDados.add(txtValor);
            pnlDados.add(txtCodigo);
            pnlDados.add(cbTipo);
            pnlCorpo.add(pnlDados);
            add(pnlCorpo);
            setRoot(pnlCorpo);
            // In alteration mode, the row for the key is loaded into the fields only after the
            // names and the root are set.
            if (!isInsercao()) {
                inserirValoresCampos();
            }
        }

        @Override
        protected boolean salvar() {
            // A blank or whitespace-only name refuses the save.
            return txtNome.getText().trim().length() != 0;
        }

        @Override
        protected CampoValor[] camposExtrasInserir() {
            // The next ID is the largest ID plus one, read on the form's transaction. An empty
            // table gives 1; a table holding IDs 1 and 50 gives 51.
            int id = 0;
            try {
                java.sql.ResultSet rs = getTransacao().createStatement().executeQuery(
                        "SELECT COALESCE(MAX(ID), 0) + 1 FROM " + tabela);
                rs.next();
                id = rs.getInt(1);
                rs.getStatement().close();
            } catch (java.sql.SQLException ex) {
                // The SQLException is wrapped because this override declares no checked
                // exceptions.
                throw new RuntimeException(ex);
            }
            // Each pair gives the value first and the column second; ORGAO is the value passed to
            // the constructor.
            return new CampoValor[]{new CampoValor(String.valueOf(id), "ID"), new CampoValor(orgao, "ORGAO")};
        }

        @Override
        public void fechar() {
            // Closes the form first, then lets the owner remove it; a Cad built without a Busca
            // has no callback.
            super.fechar();
            if (callback != null) {
                callback.acao();
            }
        }
    }
}
