package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;
import eddydata.modelo.tabela.EddyTableModel;
import java.util.ArrayList;
import javax.swing.JComboBox;
import javax.swing.JFrame;

public class AjusteEmpenhoCad extends JFrame {
    private final Acesso acesso;
    private EddyTableModel mdlExecucoes;
    DadosAjuste dadosAjuste;
    DadosExecucao dadosExecucao;
    private EddyFormattedTextField txtEmpenho;
    private EddyFormattedTextField txtEmpenhoExecucao;
    private JComboBox txtExercicio;
    private JComboBox txtMeses;

    /**
     * Switches an empenho field between a full-width editing mask and a compact display mask sized
     * to the digits typed. isAjuste picks which field is handled; focusGained picks the direction.
     */
    private void ajustaMascaraEmpenho(boolean focusGained, boolean isAjuste) {
        // Reads the digits without mask characters, so its length is the digit count that drives
        // the padding and mask choice below.
        String empenho = isAjuste ? Util.desmascarar(txtEmpenho.getMask(), txtEmpenho.getText()).trim() : Util.desmascarar(txtEmpenhoExecucao.getMask(), txtEmpenhoExecucao.getText()).trim();
        if ((isAjuste && !Util.desmascarar(txtEmpenho.getMask(), txtEmpenho.getText()).trim().equals(""))
                || (!Util.desmascarar(txtEmpenhoExecucao.getMask(), txtEmpenhoExecucao.getText()).trim().equals(""))) {
            // On gaining focus, the wide "#####/####" mask is set first. The text is then
            // rewritten to fit that mask.
            if (focusGained) {
                if (isAjuste) {
                    txtEmpenho.setMask("#####/####");
                } else {
                    txtEmpenhoExecucao.setMask("#####/####");
                }
                // Left-pads the digits with zeros to nine characters. For example, "12024" (five
                // digits) becomes "000012024". The exercise from the loaded record is appended
                // next. Any other length is left unpadded.
                if (empenho.length() == 5) {
                    empenho = "0000" + empenho;
                } else if (empenho.length() == 6) {
                    empenho = "000" + empenho;
                } else if (empenho.length() == 7) {
                    empenho = "00" + empenho;
                } else if (empenho.length() == 8) {
                    empenho = "0" + empenho;
                }
                if (isAjuste) {
                    // Relies on dadosAjuste being loaded; a null reference here throws when the
                    // field gains focus.
                    txtEmpenho.setText(empenho + dadosAjuste.getExercicioEmpenho());
                } else {
                    // Relies on dadosExecucao being loaded, as above.
                    txtEmpenhoExecucao.setText(empenho + dadosExecucao.getIdExercicioEmpenho());
                }
            } else {
                // On losing focus, the mask shrinks to the digit count, so five digits show as
                // "#/####" and seven as "###/####".
                String mask = "";
                if (empenho.length() < 8) {
                    if (empenho.length() == 8) {
                        mask = "####/####";
                    } else if (empenho.length() == 7) {
                        mask = "###/####";
                    } else if (empenho.length() == 6) {
                        mask = "##/####";
                    } else if (empenho.length() == 5) {
                        mask = "#/####";
                    }

                    // The mask is set before the text, so the text is laid out against the new
                    // mask.
                    if (isAjuste) {
                        txtEmpenho.setMask(mask);
                        txtEmpenho.setText(empenho);
                    } else {
                        txtEmpenhoExecucao.setMask(mask);
                        txtEmpenhoExecucao.setText(empenho);
                    }
                }
            }
        } else {
            // With an empty field, both fields go back to the wide mask, so the next entry starts
            // from full width.
            txtEmpenho.setMask("#####/####");
            txtEmpenhoExecucao.setMask("#####/####");
        }
    }

    /**
     * Inverts the boolean in column 35 of every execution row and persists each row as it goes.
     */
    private void marcaExecucoes() {
        for (int i = 0; i < mdlExecucoes.getRowCount(); i++) {
            // Column 35 must hold a non-null Boolean; anything else fails the cast or the
            // unboxing.
            mdlExecucoes.getRow(i).setCellData(35, !(boolean) mdlExecucoes.getRow(i).getCell(35).getData());
            // Saving per row means a failure partway leaves earlier rows saved and toggled.
            salvarStatusEnviadoExecucao(i);
        }

        // The table is refreshed once after the loop rather than per row, so the view repaints a
        // single time.
        mdlExecucoes.fireTableDataChanged();
    }

    /**
     * Fills the exercise combo with every ID_EXERCICIO in ascending order. Each item uses the id
     * as both its label and its value.
     */
    private void preencherExercicio() {
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO ORDER BY ID_EXERCICIO";

        ArrayList matriz = new ArrayList();
        // Rows come back as Object[]; only column 0 is read.
        acesso.getMatrizPura(sql, matriz);
        try {
            for (int i = 0; i < matriz.size(); i++) {
                Object[] obj;
                obj = (Object[]) matriz.get(i);

                String mostrar = obj[0].toString();
                String id = obj[0].toString();

                txtExercicio.addItem(new CampoValor(mostrar, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter exercicio. " + e);
        }
    }

    /**
     * Fills the month combo. Id "0" stands for all months and ids "1" to "12" are January to
     * December. Items are added in id order, so each item's index equals its id.
     */
    private void preencherMeses() {
        String mostrar = "Todos";
        String id = "0";

        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Janeiro";
        id = "1";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Fevereiro";
        id = "2";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Março";
        id = "3";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Abril";
        id = "4";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Maio";
        id = "5";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Junho";
        id = "6";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Julho";
        id = "7";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Agosto";
        id = "8";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Setembro";
        id = "9";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Outubro";
        id = "10";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Novembro";
        id = "11";
        txtMeses.addItem(new CampoValor(mostrar, id));
        mostrar = "Dezembro";
        id = "12";
        txtMeses.addItem(new CampoValor(mostrar, id));
    }

    /**
     * Holds the fields of the adjustment currently being edited. exercicioEmpenho is the value
     * appended to the empenho text when the field gains focus.
     */
    private class DadosAjuste {

        private int idAjuste;
        private int idEmpenho;
        private int exercicioEmpenho;
        private String codigoAjuste;
        private String tipoDoc;
        private String razaoSocial;
        private String dataEmpenho;
        private double valorEmpenho;
        private int idRegempenho;
        private int idCompra;
        private String idAtaregistro;

        public int getIdAjuste() {
            return idAjuste;
        }

        public void setIdAjuste(int idAjuste) {
            this.idAjuste = idAjuste;
        }

        public int getIdEmpenho() {
            return idEmpenho;
        }

        public void setIdEmpenho(int idEmpenho) {
            this.idEmpenho = idEmpenho;
        }

        public int getExercicioEmpenho() {
            return exercicioEmpenho;
        }

        public void setExercicioEmpenho(int exercicioEmpenho) {
            this.exercicioEmpenho = exercicioEmpenho;
        }

        public String getCodigoAjuste() {
            return codigoAjuste;
        }

        public void setCodigoAjuste(String codigoAjuste) {
            this.codigoAjuste = codigoAjuste;
        }

        public String getTipoDoc() {
            return tipoDoc;
        }

        public void setTipoDoc(String tipoDoc) {
            this.tipoDoc = tipoDoc;
        }

        public String getRazaoSocial() {
            return razaoSocial;
        }

        public void setRazaoSocial(String razaoSocial) {
            this.razaoSocial = razaoSocial;
        }

        public String getDataEmpenho() {
            return dataEmpenho;
        }

        public void setDataEmpenho(String dataEmpenho) {
            this.dataEmpenho = dataEmpenho;
        }

        public double getValorEmpenho() {
            return valorEmpenho;
        }

        public void setValorEmpenho(double valorEmpenho) {
            this.valorEmpenho = valorEmpenho;
        }

        public int getIdRegempenho() {
            return idRegempenho;
        }

        public void setIdRegempenho(int idRegempenho) {
            this.idRegempenho = idRegempenho;
        }

        public int getIdCompra() {
            return idCompra;
        }

        public void setIdCompra(int idCompra) {
            this.idCompra = idCompra;
        }

        public String getIdAtaregistro() {
            return idAtaregistro;
        }

        public void setIdAtaregistro(String idAtaregistro) {
            this.idAtaregistro = idAtaregistro;
        }
    }

    /**
     * Holds the fields of the execution currently being edited, along with the counter used to
     * number new rows in the executions table.
     */
    private class DadosExecucao {

        private int idExecucao;
        private int idEmpenho;
        /**
         * Appended to the execution empenho text when its field gains focus.
         */
        private int idExercicioEmpenho;
        private boolean isObraEngenharia;
        private int situacao;
        private String dataEntrega;
        private int regime;
        private String importacao;
        private String pactuado;
        private String motivo;
        private String motivoAceito;
        private String obraParalisada;
        private String motivoParalisacao;
        /**
         * Integer rather than int, so it can be null when no form of receipt is chosen.
         */
        private Integer formaRecebimento;
        private String dataRecebimento;
        private String termoAssinado;
        private String vistoria;
        private String inexecucao;
        private String motivoInexecucao;
        private String aplicacaoSancoes;
        private String dataAberturaProcesso;
        private String prestacaoServicos;
        private String houveTransferencia;
        private String numeroFuncionariosCorresponde;
        private String existeControle;
        private String corpoTecnico;
        private String preposto;
        private String fiscal;
        private String houveMedicao;
        private String numeroMedicao;
        private double percentualMedicao;
        private String dataMedicao;
        private double valorNota;
        private String houveSupressao;
        private int idExecucaoGerado;
        private double valorEmpenho;

        public int getIdExecucao() {
            return idExecucao;
        }

        public void setIdExecucao(int idExecucao) {
            this.idExecucao = idExecucao;
        }

        public int getIdEmpenho() {
            return idEmpenho;
        }

        public void setIdEmpenho(int idEmpenho) {
            this.idEmpenho = idEmpenho;
        }

        public int getIdExercicioEmpenho() {
            return idExercicioEmpenho;
        }

        public void setIdExercicioEmpenho(int idExercicioEmpenho) {
            this.idExercicioEmpenho = idExercicioEmpenho;
        }

        public boolean isIsObraEngenharia() {
            return isObraEngenharia;
        }

        public void setIsObraEngenharia(boolean isObraEngenharia) {
            this.isObraEngenharia = isObraEngenharia;
        }

        public int getSituacao() {
            return situacao;
        }

        public void setSituacao(int situacao) {
            this.situacao = situacao;
        }

        public String getDataEntrega() {
            return dataEntrega;
        }

        public void setDataEntrega(String dataEntrega) {
            this.dataEntrega = dataEntrega;
        }

        public int getRegime() {
            return regime;
        }

        public void setRegime(int regime) {
            this.regime = regime;
        }

        public String getImportacao() {
            return importacao;
        }

        public void setImportacao(String importacao) {
            this.importacao = importacao;
        }

        public String getPactuado() {
            return pactuado;
        }

        public void setPactuado(String pactuado) {
            this.pactuado = pactuado;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        public String getMotivoAceito() {
            return motivoAceito;
        }

        public void setMotivoAceito(String motivoAceito) {
            this.motivoAceito = motivoAceito;
        }

        public String getObraParalisada() {
            return obraParalisada;
        }

        public void setObraParalisada(String obraParalisada) {
            this.obraParalisada = obraParalisada;
        }

        public String getMotivoParalisacao() {
            return motivoParalisacao;
        }

        public void setMotivoParalisacao(String motivoParalisacao) {
            this.motivoParalisacao = motivoParalisacao;
        }

        public Integer getFormaRecebimento() {
            return formaRecebimento;
        }

        public void setFormaRecebimento(Integer formaRecebimento) {
            this.formaRecebimento = formaRecebimento;
        }

        public String getDataRecebimento() {
            return dataRecebimento;
        }

        public void setDataRecebimento(String dataRecebimento) {
            this.dataRecebimento = dataRecebimento;
        }

        public String getTermoAssinado() {
            return termoAssinado;
        }

        public void setTermoAssinado(String termoAssinado) {
            this.termoAssinado = termoAssinado;
        }

        public String getVistoria() {
            return vistoria;
        }

        public void setVistoria(String vistoria) {
            this.vistoria = vistoria;
        }

        public String getInexecucao() {
            return inexecucao;
        }

        public void setInexecucao(String inexecucao) {
            this.inexecucao = inexecucao;
        }

        public String getMotivoInexecucao() {
            return motivoInexecucao;
        }

        public void setMotivoInexecucao(String motivoInexecucao) {
            this.motivoInexecucao = motivoInexecucao;
        }

        public String getAplicacaoSancoes() {
            return aplicacaoSancoes;
        }

        public void setAplicacaoSancoes(String aplicacaoSancoes) {
            this.aplicacaoSancoes = aplicacaoSancoes;
        }

        public String getDataAberturaProcesso() {
            return dataAberturaProcesso;
        }

        public void setDataAberturaProcesso(String dataAberturaProcesso) {
            this.dataAberturaProcesso = dataAberturaProcesso;
        }

        public String getPrestacaoServicos() {
            return prestacaoServicos;
        }

        public void setPrestacaoServicos(String prestacaoServicos) {
            this.prestacaoServicos = prestacaoServicos;
        }

        public String getHouveTransferencia() {
            return houveTransferencia;
        }

        public void setHouveTransferencia(String houveTransferencia) {
            this.houveTransferencia = houveTransferencia;
        }

        public String getNumeroFuncionariosCorresponde() {
            return numeroFuncionariosCorresponde;
        }

        public void setNumeroFuncionariosCorresponde(String numeroFuncionariosCorresponde) {
            this.numeroFuncionariosCorresponde = numeroFuncionariosCorresponde;
        }

        public String getExisteControle() {
            return existeControle;
        }

        public void setExisteControle(String existeControle) {
            this.existeControle = existeControle;
        }

        public String getCorpoTecnico() {
            return corpoTecnico;
        }

        public void setCorpoTecnico(String corpoTecnico) {
            this.corpoTecnico = corpoTecnico;
        }

        public String getPreposto() {
            return preposto;
        }

        public void setPreposto(String preposto) {
            this.preposto = preposto;
        }

        public String getFiscal() {
            return fiscal;
        }

        public void setFiscal(String fiscal) {
            this.fiscal = fiscal;
        }

        public String getHouveMedicao() {
            return houveMedicao;
        }

        public void setHouveMedicao(String houveMedicao) {
            this.houveMedicao = houveMedicao;
        }

        public String getNumeroMedicao() {
            return numeroMedicao;
        }

        public void setNumeroMedicao(String numeroMedicao) {
            this.numeroMedicao = numeroMedicao;
        }

        public double getPercentualMedicao() {
            return percentualMedicao;
        }

        public void setPercentualMedicao(double percentualMedicao) {
            this.percentualMedicao = percentualMedicao;
        }

        public String getDataMedicao() {
            return dataMedicao;
        }

        public void setDataMedicao(String dataMedicao) {
            this.dataMedicao = dataMedicao;
        }

        public double getValorNota() {
            return valorNota;
        }

        public void setValorNota(double valorNota) {
            this.valorNota = valorNota;
        }

        public String getHouveSupressao() {
            return houveSupressao;
        }

        public void setHouveSupressao(String houveSupressao) {
            this.houveSupressao = houveSupressao;
        }

        /**
         * Each call advances and stores the number, so calling it twice consumes two numbers; use
         * getNumero to read without advancing.
         */
        public int getIdExecucaoGerado() {
            int id;
            // With no id generated yet, continue from column 26 of the table's last row
            if (idExecucaoGerado == 0 && mdlExecucoes.getRowCount() != 0) {
                // The last row's column 26 must parse as an int; otherwise parseInt throws
                // NumberFormatException. For example, a last row holding 7 yields 8.
                id = Integer.parseInt(mdlExecucoes.getRow(mdlExecucoes.getRowCount() - 1).getCell(26).getData().toString()) + 1;
            } else if (idExecucaoGerado++ == 0) {
                id = 1;
            } else {
                id = idExecucaoGerado;
            }
            // Stores the result so the next call continues from it.
            setIdExecucaoGerado(id);
            return id;
        }

        public void setIdExecucaoGerado(int idExecucaoGerado) {
            this.idExecucaoGerado = idExecucaoGerado;
        }

        /**
         * Returns the last number handed out without advancing it; it is 0 before any has been
         * generated.
         */
        public int getNumero() {
            return idExecucaoGerado;
        }

        public double getValorEmpenho() {
            return valorEmpenho;
        }

        public void setValorEmpenho(double valorEmpenho) {
            this.valorEmpenho = valorEmpenho;
        }
    }
}
