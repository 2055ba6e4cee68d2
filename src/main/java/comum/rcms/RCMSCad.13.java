package comum.rcms;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Conjunto;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private boolean mudando_valor;
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    private Stack fornecedoresARemover = new Stack();
    private Integer id_rcms = null;
    String id_orgao;
    int id_exercicio;
    boolean usarFichaDespesa;
    boolean somenteLeitura;
    private Set<String> subelementoServico = new HashSet<String>();
    Boolean verificarSaldoContrato;
    Boolean bloquearCota;
    Boolean cadMEMPCA;
    public boolean limiteDispensaSubelemento;
    RCMSCotacao cotacao;
    private boolean validarAdiantamento;
    private boolean pesquisarFornecedor;
    private boolean materialNoServico;

    // Componentes visuais
    private JCheckBox chkAdiantamento;
    public JCheckBox chkCotacaoProcesso;
    public JCheckBox chkServico;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JTextField txtAplicacaoFicha;
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtConvenio;
    private JComboBox txtFicha;
    public JTextField txtMEM;
    public JTextField txtPCA;
    private JTextField txtRecurso;
    public JComboBox txtSubelemento;
    private JTextField txtUnidade;

    private double getVlRcms(int id_fornecedor) {
        String sql = "SELECT SUM(VALOR) FROM RCMS_FORNECE_ITEM \n"
                + "WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND VENCEDOR = 'S' \n"
                + "    AND ID_FORNECEDOR = " + id_fornecedor;

        ResultSet qry = null;

        try {
            qry = acesso.getConexao().createStatement().executeQuery(sql);

            if (qry.next()) {
                // Adding 0.005 before truncating to 2 places rounds half up, e.g. 12.345 becomes
                // 12.35 and 12.344 stays 12.34; dropping the addend turns this into plain
                // truncation.
                return Util.truncarValor(qry.getDouble(1) + 0.005, 2);
            }
        } catch (Exception e) {
            // Only the cause is kept, so when the exception has no cause the new RuntimeException
            // carries none and the SQL error text is lost.
            throw new RuntimeException("Falha ao obter valor total da RCMS.", e.getCause());
        } finally {
            try {
                // If executeQuery failed, qry is still null here and this line throws a
                // NullPointerException, which the catch below turns into a RuntimeException that
                // replaces the one thrown above.
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Reached only when the query returns no row; a SUM with no matching rows still returns
        // one row with NULL, which getDouble reads as 0, so the result is 0.01 after the rounding
        // step.
        return 0;
    }

    private boolean isConvenioObrigatorio() {
        boolean terceiro = possuiTerceiroFornecedorVencedor();
        CampoValor cv = (CampoValor) txtFicha.getSelectedItem();

        if (cv == null) {
            return terceiro;
        }

        String sql = "SELECT CONVENIO FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + cv.getId() + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
        Vector v = acesso.getMatrizPura(sql);
        // Assumes the selected ficha exists for this orgao and exercicio; with no row v.get(0)
        // throws.
        String convenio = Util.extrairStr(((Object[]) v.get(0))[0]);

        // A third winning supplier makes the convenio mandatory even when the ficha itself is not
        // a convenio ficha.
        return convenio.equals("S") || terceiro;
    }

    private void exibirItensFicha() {
        txtRecurso.setText(null);
        txtUnidade.setText(null);
        txtAplicacaoFicha.setText(null);

        if (txtFicha.getSelectedItem() != null) {
            String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();

            String sql = "SELECT FD.ID_RECURSO, R.NOME, FD.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, "
                    + " FD.ID_APLICACAO || ' ' || AP.NOME FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_ORGAO = FD.ID_ORGAO AND U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO AP ON AP.ID_RECURSO = FD.ID_APLICACAO\n"
                    + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND FD.ID_EXERCICIO = " + id_exercicio
                    + " AND FD.ID_FICHA = " + id_ficha;
            Vector v = acesso.getMatrizPura(sql);

            if (v.isEmpty()) {
                return;
            }

            Object[] l = (Object[]) v.get(0);

            txtRecurso.setText(Util.extrairStr(l[0]) + " " + Util.extrairStr(l[1]));
            txtUnidade.setText(Util.mascarar("##.##.##*", Util.extrairStr(l[2])));
            txtAplicacaoFicha.setText(Util.extrairStr(l[3]));

            // The balance is recalculated only while mudando_valor is set, so merely showing a
            // record does not trigger the saldo query.
            if (mudando_valor) {
                calcularSaldo();
            }

            sql = "select ID_CONVENIO from CONTABIL_CONVENIO_FICHA where ID_FICHA = "
                    + id_ficha + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and "
                    + "ID_EXERCICIO = " + id_exercicio;

            String id_convenio = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

            // The convenio field is cleared only when the ficha has no convenio; an existing value
            // is kept otherwise and then checked by isRecursoConvenio.
            if (id_convenio == null) {
                txtConvenio.setText("");
            }

            isRecursoConvenio(true, true);
        }
    }

    /**
     * A new RCMS must be saved and applied before suppliers can reference its id; for an existing
     * record nothing is written and true is returned.
     */
    private synchronized boolean salvarRCMS() { // Salva alterações feitas até o momento caso necessário
        if (isInsercao()) {
            if (salvar()) {
                if (aplicar()) {
                    return true;
                } else {
                    // When salvar succeeds but aplicar fails, the form is closed before the error
                    // is shown, and false is returned.
                    fechar();
                }

                Util.erro("Falha ao inserir RCMS.", getUltimaMsgErro());
            }

            return false;
        } else {
            return true;
        }
    }

    private Fornecedor adicionarFornecedor(boolean validar) {
        // With validar false the RCMS is not saved first, so the supplier may receive -1 from
        // getId_rcms.
        if (!validar || salvarRCMS()) {
            final Fornecedor f = new Fornecedor(acesso, id_orgao, getId_rcms(), id_exercicio, this);

            // Without adiantamento and with ficha-based expense, the element of the ficha relaxes
            // one person-type restriction: 30, 39 and 52 lift the legal-entity-only flag, 36 lifts
            // the natural-person-only flag; any other element leaves the supplier defaults.
            if (!chkAdiantamento.isSelected() && usarFichaDespesa) {
                String elementoStr = getElementoDaFicha();

                if (elementoStr != null) {
                    int elemento = Integer.parseInt(elementoStr);

                    switch (elemento) {
                        case 30:
                        case 39:
                        case 52:
                            f.setSomentePessoaJuridica(false);
                            break;
                        case 36:
                            f.setSomentePessoaFisica(false);
                            break;
                    }
                }
            } else {
                // With adiantamento or without ficha-based expense, legal entities are never
                // required; natural persons are required only when adiantamento is both validated
                // and checked.
                f.setSomentePessoaJuridica(false);
                if (validarAdiantamento) {
                    if (chkAdiantamento.isSelected()) {
                        f.setSomentePessoaFisica(true);
                    }
                }
            }

            // Suppliers already stored are queued by id and deleted only later in
            // removerFornecedores, so the database is not touched until that runs.
            Fornecedor.Callback aposRemoverFisicamente = new Fornecedor.Callback() {
                @Override
                public void acao(int id_fornecedor) {
                    fornecedoresARemover.push(id_fornecedor);
                }
            };

            // Removing the panel drops it from the in-memory list; the database row is handled by
            // the callback above.
            Callback aposRemover = new Callback() {
                @Override
                public void acao() {
                    fornecedores.remove(f);
                }
            };

            f.setAposRemover(aposRemover);
            f.setAposRemoverFisicamente(aposRemoverFisicamente);
            f.setSomenteLeitura(somenteLeitura);
            f.setPesquisaFornecedor(pesquisarFornecedor);

            fornecedores.add(f);

            // Focus is requested only once the form is attached to a parent container.
            if (getParent() != null) {
                f.obterFocoNoCPFCNPJ();
            }

            return f;
        }

        return null;
    }

    private void removerFornecedores() {
        // Captured before the loop empties the stack, because winners must be reprocessed only
        // when at least one supplier was actually deleted.
        boolean reprocessarVencedor = !fornecedoresARemover.isEmpty();

        while (!fornecedoresARemover.isEmpty()) {
            int id_fornecedor = Util.extrairInteiro(fornecedoresARemover.pop());
            String sql = "DELETE FROM RCMS_FORNECEDOR "
                    + "WHERE ID_FORNECEDOR = " + id_fornecedor + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_RCMS = " + getId_rcms();

            // A failed delete is reported but the loop goes on, and the quotation is still
            // refreshed for that supplier.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao remover fornecedor.", acesso.getUltimaMensagem());
            }

            cotacao.atualizarCotacao();
        }

        if (reprocessarVencedor) {
            cotacao.reprocessarVencedores();
        }
    }

    private boolean semFornecedor() {
        // -1 means the RCMS has not been saved, and in that case it is not treated as lacking
        // suppliers.
        if (getId_rcms() == -1) {
            // Nao salvou ainda
            return false;
        }

        String c = "ID_RCMS = " + getId_rcms() + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

        return acesso.nItens("RCMS_FORNECEDOR", c) == 0;
    }

    public int getId_rcms() {
        return id_rcms == null ? -1 : id_rcms;
    }

    public void setId_rcms(Integer id_rcms) {
        this.id_rcms = id_rcms;
    }

    /**
     * Returns false and shows an alert when the contract's supplier is not among the RCMS
     * suppliers, when the contract has no supplier, or when a supplier's person type conflicts
     * with the ficha element.
     */
    private boolean fornecedoresContratoValido(String id_contrato) { // Verifica se os fornecedores deste contrato é o mesmo contido na RCMS
        // An unsaved RCMS or one without suppliers passes trivially.
        if (id_rcms == null || fornecedores.isEmpty()) {
            return true;
        }

        try {
            Connection c = acesso.getConexao();
            boolean out = true;

            Conjunto conj = new Conjunto();

            for (Fornecedor f : fornecedores) {
                conj.addElemento(f.getId_fornecedor() + "");
            }

            String sql = "select F.ID_FORNECEDOR, F.ID_TIPO from FORNECEDOR F\n"
                    + "where F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and F.ID_FORNECEDOR in " + conj;

            Set<Integer> forn = new HashSet<Integer>();
            Set<Integer> tipos = new HashSet<Integer>();
            ResultSet rs = c.createStatement().executeQuery(sql);

            try {
                while (rs.next()) {
                    forn.add(rs.getInt(1));
                    tipos.add(rs.getInt(2));
                }
            } finally {
                rs.getStatement().close();
            }

            // Verificando fornecedores
            sql = "select F.ID_FORNECEDOR from CONTABIL_CONTRATO C\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and F.ID_ORGAo = C.ID_ORGAO\n"
                    + "where C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and "
                    + "C.ID_CONTRATO = " + Util.quotarStr(id_contrato);

            rs = c.createStatement().executeQuery(sql);

            try {
                if (rs.next()) {
                    // Only the first supplier row of the contract is compared.
                    if (!forn.contains(rs.getInt(1))) {
                        Util.mensagemAlerta("O fornecedor infomado nesta RCMS não é o mesmo informado no contrato!");
                        out = false;

                    }
                } else {
                    Util.mensagemAlerta("O contrato selecionado não está vinculado a nenhum fornecedor!");
                    out = false;

                }
            } finally {
                rs.getStatement().close();
            }

            String elementoStr;
            if ((elementoStr = getElementoDaFicha()) != null) {
                int elemento = Integer.parseInt(elementoStr);

                // Type 2 is rejected for elements 30 and 39, and type 1 for element 36; both
                // checks are skipped when cotacao por processo is checked, and the 30/39 check
                // also when adiantamento is checked.
                if (!chkCotacaoProcesso.isSelected() && (elemento == 30 || elemento == 39) && !chkAdiantamento.isSelected()) {
                    // Apenas pessoa jurídica
                    if (tipos.contains(2)) {
                        Util.mensagemAlerta("A ficha de despesa da RCMS só permite fornecedores de Pessoa Jurídica!");
                        out = false;
                    }
                } else if (!chkCotacaoProcesso.isSelected() && elemento == 36) {
                    // Apenas pessoa física
                    if (tipos.contains(1)) {
                        Util.mensagemAlerta("A ficha de despesa da RCMS só permite fornecedores de Pessoa Física!");
                        out = false;
                    }
                }
            }

            // Any failed check shows the inconsistency details on the same connection before
            // returning false.
            if (!out) {
                inconsistenciaFornecedores(c);
            }

            return out;

        } catch (SQLException ex) {
            Util.erro("Falha ao validar fornecedor do contrato.", ex);
        }

        return false;
    }

    private boolean fornecedoresValidosFicha() {

        if (!usarFichaDespesa) {
            return true;
        }

        if (id_rcms == null || fornecedores.isEmpty()) {
            return true;
        }

        try {

            Connection c = acesso.getConexao();
            boolean out = true;

            String sql;
            String elementoStr = getElementoDaFicha();
            // Parsed before the null check inside the loop, so a ficha without an element throws
            // here rather than being skipped.
            int elemento = Integer.parseInt(elementoStr);
            for (Fornecedor f : fornecedores) {
                sql = "select f.ID_TIPO, f.NOME from FORNECEDOR F\n"
                        + "where F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and F.ID_FORNECEDOR = " + f.getId_fornecedor();
                ResultSet rs = c.createStatement().executeQuery(sql);

                if (rs.next()) {
                    if (elementoStr != null) {
                        // Unlike fornecedoresContratoValido, only element 39 enforces legal entity
                        // here, not 30.
                        if (!chkCotacaoProcesso.isSelected() && elemento == 39 && rs.getInt(1) == 2
                                && !chkAdiantamento.isSelected()) {
                            Util.mensagemAlerta("A Ficha de Despesa é de Pessoa Jurídica/Bem Permanente e o fornecedor '" + rs.getString(2) + "' dever ser também pessoa jurídica.");
                            out = false;
                        } else if (!chkCotacaoProcesso.isSelected() && elemento == 36 && rs.getInt(1) == 1) {
                            Util.mensagemAlerta("A Ficha de Despesa é de pessoa física e o fornecedor '" + rs.getString(2) + "' dever ser também pessoa física.");
                            out = false;
                        }

                    }
                }

                // The statement is closed only when no SQLException occurs while reading the row.
                rs.getStatement().close();
            }

            if (!out) {
                inconsistenciaFornecedores(c);
            }

            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar fornecedores.", ex);
        }

        return false;
    }

    public void setVerificarSaldoContrato(Boolean verificarSaldoContrato) {
        this.verificarSaldoContrato = verificarSaldoContrato;
    }

    public Boolean getBloquearCota() {
        return bloquearCota;
    }

    public void setBloquearCota(Boolean bloquearCota) {
        this.bloquearCota = bloquearCota;
    }

    public Boolean getCadMEMPCA() {
        return cadMEMPCA;
    }

    public void setCadMEMPCA(Boolean cadMEMPCA) {
        this.cadMEMPCA = cadMEMPCA;

        // The MEM and PCA fields are only ever shown here, never hidden; passing null unboxes and
        // throws.
        if (this.cadMEMPCA) {
            jLabel14.setVisible(true);
            txtMEM.setVisible(true);
            jLabel15.setVisible(true);
            txtPCA.setVisible(true);
        }
    }

    public boolean isLimiteDispensaSubelemento() {
        return limiteDispensaSubelemento;
    }

    public void setLimiteDispensaSubelemento(boolean limiteDispensaSubelemento) {
        this.limiteDispensaSubelemento = limiteDispensaSubelemento;
    }

    private Integer getFornecedorSeForUnico() {
        // Yields an id only when there is exactly one supplier; zero or several give null.
        if (fornecedores.size() == 1) {
            return fornecedores.get(0).getId_fornecedor();
        }

        return null;
    }

    enum StatusTabela {

        INSERCAO, ALTERACAO, NAVEGACAO
    }

    private boolean todosMateriaisPertencemAoSubelemento() {
        if (!usarFichaDespesa) {
            return true;
        }

        // For services any item row with a material id fails the check; only the first row
        // returned is examined.
        if (isServico()) {
            // Para serviços, a RCMS não pode conter materiais
            String sql = "select ID_MATERIAL from RCMS_ITEM where ID_RCMS = " + getId_rcms()
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                if (!qry.getString(1).equals("")) {
                    Util.mensagemAlerta("Materiais não compativeis com o sub-elemento selecionado. Verifique!");
                    return false;
                }
            }

            return true;
        }

        // Para compras
        String sql = "select ID_MATERIAL from RCMS_ITEM where ID_RCMS = " + getId_rcms()
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
        Vector<Object[]> v = acesso.getVector(sql);
        boolean saida = true;
        boolean dosubelemento;

        // Assumes a subelemento is selected; with none this throws NullPointerException.
        int id_regdespesa = Integer.parseInt(((CampoValor) txtSubelemento.getSelectedItem()).getId());
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for (Object[] lin : v) {
            String id_material = Util.extrairStr(lin[0]);

            // Exercises before 2013 match materials by the registered expense id; from 2013 on by
            // the first 8 digits of the unmasked subelemento code, in a new transaction.
            if (id_exercicio < 2013){
                dosubelemento = Funcao.isMaterialSubelemento(acesso, getIdEstoque(), id_material, id_regdespesa);
            } else {
                String id_despesa = Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8);
                dosubelemento = Funcao.isMaterialSubelemento2013(acesso.novaTransacao(), getIdEstoque(), id_material, id_despesa);
            }
            
            saida &= dosubelemento;
            if (!dosubelemento) {
                String extra;
                // Every 12th non-matching material is followed by a line break so the alert
                // message wraps.
                if (++count == 12) {
                    count = 0;
                    extra = "\n";
                } else {
                    extra = "";
                }

                String cod_material = id_material;

                // An item with an empty material id is a service line and is listed as "Serviço".
                if (cod_material.length() == 0) {
                    cod_material = "Serviço";
                } else {
                    cod_material = Util.mascarar("###.####", id_material);
                }

                if (sb.length() == 0) {
                    sb.append(cod_material).append(extra);
                } else {
                    sb.append("; " + cod_material).append(extra);
                }
            }
        }

        if (!saida) {
            String msg = "O(s) material(is) abaixo não pertence(m) ao sub-elemento selecionado:\n" + sb;
            Util.mensagemAlerta(msg);
        }

        return saida;
    }

    public boolean isServico() {
        // When materialNoServico is set, nothing counts as a service, which is the only difference
        // from getServico.
        if (materialNoServico) {
            return false;
        }

        if (usarFichaDespesa) {
            return subelementoServico.contains(getSubelemento());
        } else {
            return chkServico.isSelected();
        }
    }
    
    public boolean isFichaObras() {
        
        if (txtFicha.getSelectedItem() != null) {
            // Matches " OBRAS " with spaces on both sides, so the word at the very start or end of
            // the description is not detected.
            return ((CampoValor)txtFicha.getSelectedItem()).getValor().toUpperCase().contains(" OBRAS ");
        } else {
            return false;
        }
        
    }

    public boolean getServico() {
        if (usarFichaDespesa) {
            return subelementoServico.contains(getSubelemento());
        } else {
            return chkServico.isSelected();
        }
    }

    public boolean getMaterialNoServico() {
        return materialNoServico;
    }

    int getIdSubelemento() {
        CampoValor cv = (CampoValor) txtSubelemento.getSelectedItem();

        // 0 stands for no selection; a non-numeric id throws NumberFormatException.
        if (cv == null) {
            return 0;
        }

        return Integer.parseInt(cv.getId());
    }
}
