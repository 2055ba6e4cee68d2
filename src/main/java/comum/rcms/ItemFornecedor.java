package comum.rcms;

import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Uma linha da cotação: o item da RCMS à esquerda e, ao lado, o valor de cada fornecedor da
 * RCMS para ele (um FornecedorValor por fornecedor). O vencedor do item é o fornecedor de menor
 * valor acima de zero; havendo empate no menor valor, os fornecedores empatados podem ser
 * escolhidos à mão pelo botão "Vencedor".
 */
public class ItemFornecedor extends JPanel {

    /**
     * Saldos que limitam a cotação. Para a ficha: {saldo da dotação, saldo da cota}, sem contar a
     * própria RCMS; para contrato e convênio: {valor disponível, valor comprometido}.
     */
    public static abstract class ObterSaldos {

        /**
         * Called on every saldo check, so it reflects the current state. Index 0 is always
         * compared with the total; index 1 only while the cota field is visible.
         */
        public abstract double[] obter();
    }

    private final RCMSCotacao cotacao;
    private final String id_material;
    private final String descricao;
    /**
     * May be null; verificaSaldoFicha then never checks anything for this item.
     */
    private final ObterSaldos obterSaldos;
    private final List<FornecedorValor> valores = new ArrayList<FornecedorValor>();
    private final ButtonGroup grupoVencedor = new ButtonGroup();
    private final JLabel lblItem = new JLabel();
    private final JPanel pnlValores = new JPanel();

    /** Durante o julgamento a verificação de saldo só anota o vencedor que não coube. */
    private boolean julgando = false;
    /**
     * Winner recorded by verificaSaldoFicha during julgar. julgarVencedor resets it on entry and
     * consumes it afterwards.
     */
    private FornecedorValor semSaldo;
    private String mensagemSemSaldo;

    ItemFornecedor(RCMSCotacao cotacao, int id_regrcms, double quantidade, String unidade, String descricao,
            String id_material, List<FornecedorRcms> fornecedores, ObterSaldos obterSaldos) {
        this.cotacao = cotacao;
        this.id_material = id_material;
        this.descricao = descricao;
        this.obterSaldos = obterSaldos;
        RCMSCad rcms = cotacao.getRcms();

        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

        JPanel pnlItem = new JPanel(new BorderLayout());
        pnlItem.setOpaque(false);
        pnlItem.setPreferredSize(new Dimension(260, 120));
        lblItem.setFont(new Font("Dialog", 1, 11));
        pnlItem.add(lblItem, BorderLayout.NORTH);
        JTextArea txtDescricao = new JTextArea(Util.extrairStr(descricao) + "\nQuantidade: "
                + Util.formatarDecimal("#,##0.####", quantidade) + " " + Util.extrairStr(unidade));
        txtDescricao.setFont(new Font("Dialog", 0, 11));
        txtDescricao.setLineWrap(true);
        txtDescricao.setWrapStyleWord(true);
        txtDescricao.setEditable(false);
        txtDescricao.setFocusable(false);
        txtDescricao.setOpaque(false);
        pnlItem.add(txtDescricao, BorderLayout.CENTER);
        add(pnlItem, BorderLayout.WEST);

        // Os fornecedores lado a lado; com muitos, a cotação rola para a direita.
        pnlValores.setLayout(new BoxLayout(pnlValores, BoxLayout.X_AXIS));
        pnlValores.setOpaque(false);
        add(pnlValores, BorderLayout.CENTER);

        // This runs when a tied supplier is picked by hand. It clears every other flagged supplier
        // so the item keeps one winner, then refreshes the total, since this path does not
        // rejudge.
        FornecedorValor.CallbackVencedor escolhaManual = new FornecedorValor.CallbackVencedor() {
            public void vencedorEscolhidoManualmente(FornecedorValor f) {
                for (FornecedorValor outro : valores) {
                    if (outro != f && outro.isVencedor()) {
                        outro.setVencedor(false);
                    }
                }
                ItemFornecedor.this.cotacao.atualizarTotal();
            }
        };

        for (FornecedorRcms fornecedor : fornecedores) {
            FornecedorValor f = new FornecedorValor(rcms.acesso, id_regrcms, rcms.getId_rcms(), rcms.id_orgao,
                    rcms.id_exercicio, grupoVencedor, cotacao.isArredondarItens(), cotacao.isAtualizarCompra(), this);
            f.setQuantidade(quantidade);
            f.setChave(fornecedor);
            f.setScroll(RCMSCotacao.pnlItemFornecedor);
            f.setCallbackVencedor(escolhaManual);
            f.setBloquearTotal(cotacao.isBloquearTotal());
            f.setSomenteLeitura(rcms.somenteLeitura);
            f.setPreferredSize(new Dimension(300, 120));
            // Maximum equals preferred so the X-axis BoxLayout keeps every supplier column 300 px
            // wide instead of stretching them.
            f.setMaximumSize(f.getPreferredSize());
            valores.add(f);
            pnlValores.add(f);
        }
        // Uma linha por item, na altura dos seus valores, um abaixo do outro.
        setAlignmentX(LEFT_ALIGNMENT);
        // This must run after all suppliers are added; earlier, the preferred height would not
        // include them.
        setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
    }

    void setNumero(int numero) {
        lblItem.setText("Item " + numero);
    }

    String getId_material() {
        return id_material;
    }

    String getDescricao() {
        return descricao;
    }

    List<FornecedorValor> getValores() {
        return valores;
    }

    /** O fornecedor vencedor do item, ou null. */
    FornecedorValor getVencedor() {
        for (FornecedorValor f : valores) {
            if (f.isVencedor()) {
                return f;
            }
        }
        return null;
    }

    void setBloquearTotal(boolean bloquearTotal) {
        for (FornecedorValor f : valores) {
            f.setBloquearTotal(bloquearTotal);
            // Unlocking restores each supplier's read-only state from the RCMS. Locking leaves
            // that state to FornecedorValor.setBloquearTotal.
            if (!bloquearTotal) {
                f.setSomenteLeitura(cotacao.getRcms().somenteLeitura);
            }
        }
    }

    public void obterFocoNoPrimeiroFornecedor() {
        if (!valores.isEmpty()) {
            valores.get(0).obterFocoNoValorUnitario();
        }
    }

    /**
     * Marca como vencedor o fornecedor de menor valor acima de zero e os demais como perdedores;
     * só grava os que mudam. No empate do menor valor fica o vencedor atual, se for um dos
     * empatados, ou o primeiro deles, e os empatados podem ser trocados à mão. Se o vencedor
     * ultrapassa o saldo da ficha, o aviso é dado, o valor digitado volta ao anterior e o item é
     * julgado de novo. valorAlterado vem de um valor que acabou de ser digitado: então o total da
     * cotação é refeito e, até o fim do evento, salvar a RCMS espera (alterando_valor_cotacao).
     */
    public void julgarVencedor(boolean valorAlterado) {
        if (valorAlterado) {
            // Set before the try, so the outer finally always schedules the reset.
            cotacao.alterando_valor_cotacao = true;
        }
        try {
            // Clears anything left by an earlier call that ended in an exception.
            semSaldo = null;
            julgando = true;
            try {
                FornecedorValor anterior = getVencedor();
                julgar();
                // o vencedor que continua o mesmo com outro valor também passa pelo saldo
                FornecedorValor vencedor = getVencedor();
                if (valorAlterado && vencedor != null && vencedor == anterior) {
                    verificaSaldoFicha(vencedor.getValor(), vencedor);
                }
            } finally {
                // Reset in finally so a failure in julgar cannot leave later checks recording
                // silently instead of alerting.
                julgando = false;
            }
            if (semSaldo == null) {
                // valores aceitos: é a eles que voltarValor retorna num próximo saldo insuficiente
                for (FornecedorValor f : valores) {
                    // Stores the unit value, skipping zero quantity to avoid division by zero. For
                    // example, a value of 150 with quantity 3 gives 50.
                    if (f.getQuantidade() != 0) {
                        f.vlAnterior = f.getValor() / f.getQuantidade();
                    }
                }
            } else {
                FornecedorValor f = semSaldo;
                // Taken and cleared before the alert.
                semSaldo = null;
                Util.mensagemAlerta(mensagemSemSaldo);
                f.voltarValor();
                // Saldo checking is off during the rejudge, so the reverted values cannot raise
                // the alert again. The old setting is restored even if julgar fails.
                boolean verificar = cotacao.isVerificarSaldo();
                cotacao.setVerificarSaldo(false);
                try {
                    julgar();
                } finally {
                    cotacao.setVerificarSaldo(verificar);
                }
            }
            if (valorAlterado) {
                cotacao.atualizarTotal();
            }
        } finally {
            if (valorAlterado) {
                // Cleared on a later event rather than here, so events already queued behind this
                // edit still see the flag set.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        cotacao.alterando_valor_cotacao = false;
                    }
                });
            }
        }
    }

    private void julgar() {
        double menor = 0;
        List<FornecedorValor> empatados = new ArrayList<FornecedorValor>();
        for (FornecedorValor f : valores) {
            // Compared at 4 decimals: 10.00001 and 10.00004 both become 10.0000 and tie. Zero or
            // negative values never win.
            double v = Util.truncarValor(f.getValor(), 4);
            if (v <= 0) {
                continue;
            }
            // The isEmpty test makes the first positive value the starting minimum, even though
            // menor begins at 0.
            if (empatados.isEmpty() || v < menor) {
                menor = v;
                empatados.clear();
                empatados.add(f);
            } else if (v == menor) {
                empatados.add(f);
            }
        }
        FornecedorValor vencedor = null;
        // If several tied suppliers are flagged, the last one in list order is kept.
        for (FornecedorValor f : empatados) {
            if (f.isVencedor()) {
                vencedor = f;
            }
        }
        if (vencedor == null && !empatados.isEmpty()) {
            vencedor = empatados.get(0);
        }
        boolean somenteLeitura = cotacao.getRcms().somenteLeitura;
        for (FornecedorValor f : valores) {
            // The manual choice is only enabled when there is a real tie and the RCMS is editable.
            f.rdoVencedor.setEnabled(!somenteLeitura && empatados.size() > 1 && empatados.contains(f));
            // Losers are cleared before the winner is marked. The item then has no other flagged
            // supplier when the winner's mark triggers the saldo check, and getVencedor returns
            // the new one.
            if (f != vencedor && f.isVencedor()) {
                f.setVencedor(false);
            }
        }
        // Only changes are written; an unchanged winner is not marked again.
        if (vencedor != null && !vencedor.isVencedor()) {
            vencedor.setVencedor(true);
        }
    }

    /**
     * Chamado por FornecedorValor ao marcar o vencedor: com a verificação de saldo ligada, o
     * total dos vencedores da cotação não pode passar do saldo da dotação da ficha nem, com a cota
     * à vista, do saldo da cota (saldos sem a própria RCMS). Na escolha manual só avisa.
     */
    public void verificaSaldoFicha(double valor, FornecedorValor f) {
        // Skipped while loading, so winners already saved are not checked again when the cotação
        // is rebuilt.
        if (!cotacao.isVerificarSaldo() || cotacao.isCarregando() || obterSaldos == null) {
            return;
        }
        double[] saldos = obterSaldos.obter();
        // Total and saldos are compared at 2 decimals. A total of 1000.009 against a saldo of
        // 1000.00 does not alert.
        double total = Util.truncarValor(cotacao.getTotalVencedores(), 2);
        String mensagem = null;
        if (total > Util.truncarValor(saldos[0], 2)) {
            mensagem = "O valor da cotação ultrapassa o saldo da ficha!\nSaldo: " + Util.parseSqlToBrFloat(saldos[0])
                    + "\nTotal dos vencedores: " + Util.parseSqlToBrFloat(total);
        } else if (cotacao.getRcms().txtCota.isVisible() && total > Util.truncarValor(saldos[1], 2)) {
            mensagem = "O valor da cotação ultrapassa o saldo da cota!\nSaldo: " + Util.parseSqlToBrFloat(saldos[1])
                    + "\nTotal dos vencedores: " + Util.parseSqlToBrFloat(total);
        }
        if (mensagem == null) {
            return;
        }
        // While judging, this only records the winner. julgarVencedor then alerts once, reverts
        // the value and rejudges.
        if (julgando) {
            semSaldo = f;
            mensagemSemSaldo = mensagem;
        } else {
            Util.mensagemAlerta(mensagem);
        }
    }
}
