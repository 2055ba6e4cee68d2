package comum.rcms;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private List<Fornecedor> fornecedores = new LinkedList<>();
    private RCMSImportarLicitacao importarLicitacao;
    RCMSItens itens;
    private boolean bloquearAlteracao;

    /**
     * Passing false does not re-enable the buttons disabled earlier.
     */
    public void setBloquearAlteracao(boolean bloquearAlteracao) {
        this.bloquearAlteracao = bloquearAlteracao;
        if (this.bloquearAlteracao) {
            btnSalvar.setEnabled(false);
            btnIncluir.setEnabled(false);
        }
    }

    public boolean isTemOf() {
        return temOf;
    }

    /**
     * Turning temOf on disables editing of the header, items and bid import and shows only the
     * complementary-information save button; turning it off re-enables nothing.
     */
    public void setTemOf(boolean temOf) {
        this.temOf = temOf;
        if (this.temOf) {
            btnSalvar.setEnabled(false);
            btnIncluir.setEnabled(false);
            btnAdicionarFornecedor.setEnabled(false);

            itens.lblAlterar.setEnabled(false);
            itens.lblInserir.setEnabled(false);
            itens.lblRemover1.setEnabled(false);
            itens.lblRemover.setEnabled(false);

            importarLicitacao.lblImportar.setEnabled(false);
            btnSalvarIinformacoesComplementares.setVisible(true);

        } else {
            btnSalvarIinformacoesComplementares.setVisible(false);
        }
    }

    public boolean temOf = false;
    private JButton btnAdicionarFornecedor;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JButton btnSalvarIinformacoesComplementares;
    private EddyFormattedTextField txtData;

    interface CallbackBloquearRcms {

        void bloquearRcms(boolean bloquearSalvar, boolean bloquearItens);
    }

    /**
     * Checks every listed supplier against the request date, alerting once per offending supplier,
     * and returns false if any was registered after it. An empty list returns true.
     */
    private boolean verificarDataFornecedor() {
        boolean retorno = true;
        String cpf_cnpj = "";
        for (Fornecedor f1 : fornecedores) {
            cpf_cnpj = f1.getCnpjCpf().trim();
            String sql = ""
                    + "SELECT DT_INCLUSAO FROM FORNECEDOR\n"
                    + "WHERE CPF_CNPJ = " + Util.quotarStr(cpf_cnpj);
            // Each supplier gets its own transaction, closed in the finally block whether the
            // query succeeds or fails.
            Connection c = acesso.novaTransacao();
            try (ResultSet rs = c.createStatement().executeQuery(sql)) {
                // A CPF/CNPJ with no FORNECEDOR row is not checked and does not block saving.
                if (rs.next()) {
                    Date dtForn = rs.getDate("DT_INCLUSAO");
                    Date dtRcms = Util.parseBrStrToDate(txtData.getText());
                    if (dtForn != null) {
                        // Date.after is strictly later, so a supplier registered on the request
                        // date itself passes; only a later registration blocks saving.
                        if (dtForn.after(dtRcms)) {
                            Util.mensagemAlerta("Fornecedor: " + cpf_cnpj + " - " + f1.getNome() + "\n"
                                    + "Cadastrado após a data da requisição!\n"
                                    + "Não será possível salvar a requisição.");
                            retorno = false;
                        }
                    } else {
                        // Fornecedor sem data de inclusão: considera 01/01/2020
                        dtForn = Util.parseBrStrToDate("01/01/2020");
                        if (dtForn.after(dtRcms)) {
                            Util.mensagemAlerta("Fornecedor: " + cpf_cnpj + " - " + f1.getNome() + "\n"
                                    + "Cadastrado após a data da requisição!\n"
                                    + "Não será possível salvar a requisição.");
                            Logger.getLogger(RCMSCad.class.getName()).log(Level.INFO, "A data da requisição deve ser posterior ao dia 01/01/2020");
                            retorno = false;
                        }
                    }
                }
            } catch (SQLException e) {
                // A query failure is only logged and leaves retorno unchanged, so that supplier
                // does not block saving.
                Logger.getLogger(RCMSCad.class.getName()).log(Level.WARNING, "Falha ao buscar data de cadastro de fornecedor.\n{0}", e.getMessage());
            } finally {
                try {
                    c.close();
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        return retorno;
    }
}
